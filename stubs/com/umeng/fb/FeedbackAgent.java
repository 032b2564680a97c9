package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Umeng feedback agent: the user's contact info and the conversations with
 * support, kept in SharedPreferences and synced with the app's server.
 *
 * Protocol: POST {base}/fb/sync.go, where {base} is the system property accounting.server
 * (unset: no sync happens and a sync reports no new replies). Form fields:
 * <pre>
 *   conversation_id  the conversation's id (a UUID made on the phone)
 *   contact          JSON object of the user's contact, e.g. {"phone":"...","userId":"..."}
 *   replies          JSON array of the user's replies not sent yet (may be []):
 *                    [{"id":"...","content":"...","type":"user_reply","created_at":1700000000000}]
 * </pre>
 * Answer (HTTP 200): JSON array of all developer replies of that conversation, in the same shape
 * with "type":"dev_reply" and ids unique within the conversation. The phone keeps those it has
 * not seen and reports them as new.
 */
public class FeedbackAgent {
    static final OkHttpClient client = new OkHttpClient();
    static final Gson gson = new Gson();
    private static final String PREFS = "umeng_fb";
    private static final String KEY_DEFAULT_CONVERSATION = "default_conversation";
    private static final String KEY_CONTACT = "user_contact";
    private static final String KEY_REPLIES = "replies_";

    private final Context context;
    private UserInfo userInfo;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
        prefs().edit().putString(KEY_CONTACT, gson.toJson(info.getContact())).apply();
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setContact(gson.<Map<String, String>>fromJson(prefs().getString(KEY_CONTACT, null),
                    new TypeToken<Map<String, String>>() {}.getType()));
        }
        return userInfo;
    }

    public Conversation getDefaultConversation() {
        String id = prefs().getString(KEY_DEFAULT_CONVERSATION, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_DEFAULT_CONVERSATION, id).apply();
        }
        return getConversationById(id);
    }

    public Conversation getConversationById(String id) {
        return new Conversation(this, id);
    }

    /** Sends the user's contact to the server; true when the server took it. Blocks. */
    public boolean updateUserInfo() {
        return post(getDefaultConversation().getId(), new ArrayList<Reply>()) != null;
    }

    /** Sends the user's contact in the background. */
    public void sync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateUserInfo();
            }
        }).start();
    }

    /** The server's developer replies, or null when unset or failed. Blocks. */
    public List<Reply> post(String conversationId, List<Reply> newUserReplies) {
        String base = System.getProperty("accounting.server");
        if (base == null) {
            return null;
        }
        FormBody body = new FormBody.Builder()
                .add("conversation_id", conversationId)
                .add("contact", gson.toJson(getUserInfo().getContact()))
                .add("replies", gson.toJson(newUserReplies))
                .build();
        Request request = new Request.Builder().url(base + "/fb/sync.go").post(body).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            return gson.fromJson(response.body().string(), new TypeToken<List<Reply>>() {}.getType());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public List<Reply> loadReplies(String conversationId) {
        return gson.fromJson(prefs().getString(KEY_REPLIES + conversationId, "[]"),
                new TypeToken<List<Reply>>() {}.getType());
    }

    public void saveReplies(String conversationId, List<Reply> replies) {
        prefs().edit().putString(KEY_REPLIES + conversationId, gson.toJson(replies)).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
