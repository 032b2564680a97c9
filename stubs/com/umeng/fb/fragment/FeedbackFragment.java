package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Stand-in for the Umeng feedback screen: shows one conversation with support and lets the user
 * write to it; each message is sent by a sync with the server.
 */
public class FeedbackFragment extends Fragment implements SyncListener {
    private static final String ARG_CONVERSATION_ID = "conversation_id";

    private Conversation conversation;
    private LinearLayout replyList;
    private ScrollView scrollView;
    private EditText input;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversation = new FeedbackAgent(getContext())
                .getConversationById(getArguments().getString(ARG_CONVERSATION_ID));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        // Umeng's feedback fragment inflates its own packaged layout. This stub builds a plain
        // scroll list and input row in code, with a fixed send label, so layout or string
        // resources of the app never change it.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        scrollView = new ScrollView(getContext());
        replyList = new LinearLayout(getContext());
        replyList.setOrientation(LinearLayout.VERTICAL);
        replyList.setPadding(pad, pad, pad, pad);
        scrollView.addView(replyList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(getContext());
        inputRow.setPadding(pad, 0, pad, pad);
        input = new EditText(getContext());
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    input.setText("");
                    conversation.addUserReply(text);
                    refresh();
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);

        refresh();
        return root;
    }

    /** Shows the stored replies and syncs the conversation. */
    public void refresh() {
        showReplies();
        conversation.sync(this);
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
        showReplies();
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        showReplies();
    }

    private void showReplies() {
        if (replyList == null || getContext() == null) {
            return;
        }
        replyList.removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (Reply reply : conversation.getReplyList()) {
            TextView text = new TextView(getContext());
            text.setText(reply.content);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Reply.TYPE_USER_REPLY.equals(reply.type) ? Gravity.END : Gravity.START);
            replyList.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
