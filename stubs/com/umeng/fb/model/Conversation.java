package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Umeng feedback conversation: the replies between the user and support, kept
 * on the phone and synced with the server (protocol in FeedbackAgent).
 */
public class Conversation {
    private final FeedbackAgent agent;
    private final String id;

    public Conversation(FeedbackAgent agent, String id) {
        this.agent = agent;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** All replies, oldest first. */
    public List<Reply> getReplyList() {
        synchronized (Conversation.class) {
            return agent.loadReplies(id);
        }
    }

    /** Keeps a new user reply; the next sync sends it. */
    public void addUserReply(String content) {
        synchronized (Conversation.class) {
            List<Reply> replies = agent.loadReplies(id);
            replies.add(new Reply(UUID.randomUUID().toString(), content, Reply.TYPE_USER_REPLY,
                    System.currentTimeMillis()));
            agent.saveReplies(id, replies);
        }
    }

    /** Sends unsent user replies and fetches developer replies in the background. */
    public void sync(final SyncListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Reply> sent = new ArrayList<>();
                final List<Reply> received = new ArrayList<>();
                syncNow(sent, received);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSendUserReply(sent);
                        listener.onReceiveDevReply(received);
                    }
                });
            }
        }).start();
    }

    private void syncNow(List<Reply> sent, List<Reply> received) {
        List<Reply> unsent = new ArrayList<>();
        for (Reply reply : getReplyList()) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && !reply.sent) {
                unsent.add(reply);
            }
        }
        // Umeng's SDK syncs with Umeng's own hosted feedback service. This stub goes through
        // FeedbackAgent.post instead. When no server is set or the call fails, nothing is marked
        // sent, the unsent replies wait for the next sync, and the listener still gets two empty
        // lists.
        List<Reply> devReplies = agent.post(id, unsent);
        if (devReplies == null) {
            return;
        }
        synchronized (Conversation.class) {
            List<Reply> replies = agent.loadReplies(id);
            List<String> known = new ArrayList<>();
            for (Reply reply : replies) {
                known.add(reply.id);
                if (!reply.sent && containsId(unsent, reply.id)) {
                    reply.sent = true;
                    sent.add(reply);
                }
            }
            for (Reply reply : devReplies) {
                if (!known.contains(reply.id)) {
                    replies.add(reply);
                    received.add(reply);
                }
            }
            Collections.sort(replies, new Comparator<Reply>() {
                @Override
                public int compare(Reply a, Reply b) {
                    return Long.compare(a.createdAt, b.createdAt);
                }
            });
            agent.saveReplies(id, replies);
        }
    }

    private static boolean containsId(List<Reply> replies, String id) {
        for (Reply reply : replies) {
            if (reply.id.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
