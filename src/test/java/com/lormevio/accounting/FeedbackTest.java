/*
 * Runs the feedback flow against the test server. Opening the "me" tab makes the app register its
 * default feedback conversation with the server. A developer reply is then added on the server,
 * and a sync pulls it in and lights the badge. Opening the feedback screen clears the new-reply
 * preference, hides the badge and shows the reply. The test types a message into the screen's
 * input row and waits until the server holds it as the only user reply. find locates that input by
 * a depth-first search of the view tree.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lormevio.accounting.ledger.FeedBackActivity;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.util.AppUtils;
import com.umeng.fb.FeedbackAgent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 42: a support reply lights the feedback badge; the feedback screen shows it and sends the user's message. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void replyBadgeThenChatWithSupport() throws Exception {
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            MainActivity main = host.startToMain();
            main.findViewById(R.id.me_layout).performClick();
            host.run(500);
            // The id of the agent's default conversation; waiting until the server lists it makes
            // sure the reply below goes to a conversation the app knows.
            String conversation = new FeedbackAgent(host.app).getDefaultConversation().getId();
            host.runUntil(() -> server.getConversationIds().contains(conversation), 5000);
            View badge = main.findViewById(R.id.fankui_msg);
            // No reply exists yet, so the badge starts hidden.
            assertEquals(View.GONE, badge.getVisibility());

            server.addDeveloperReply(conversation, "您好，请问有什么可以帮您？");
            main.findViewById(R.id.sync_data).performClick();
            // The sync is what fetches replies; the badge may take up to 15 s to appear.
            host.runUntil(() -> badge.getVisibility() == View.VISIBLE, 15000);

            main.findViewById(R.id.app_suggestion).performClick();
            host.runUntil(() -> host.current() instanceof FeedBackActivity, 5000);
            // The default passed is true, so a missing key would fail this check: the screen must
            // have written false.
            assertFalse(AppUtils.getBoolean(host.app, "SP_HAS_NEW_FEED_BACK", true));
            assertEquals(View.GONE, badge.getVisibility());
            Activity chat = host.current();
            host.run(300);
            assertTrue(AppHost.texts(chat).contains("您好，请问有什么可以帮您？"));

            // The first EditText in the window; its parent row holds the input at child 0 and the
            // send button at child 1.
            ViewGroup row = (ViewGroup) find(chat.getWindow().getDecorView(), EditText.class).getParent();
            ((EditText) row.getChildAt(0)).setText("导出的邮件收不到");
            ((Button) row.getChildAt(1)).performClick();
            // Comparing with a one-element list also fails if the message was sent twice.
            host.runUntil(() -> server.getUserReplies(conversation).equals(Collections.singletonList("导出的邮件收不到")), 5000);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first view of the given type, or null if the subtree has none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
