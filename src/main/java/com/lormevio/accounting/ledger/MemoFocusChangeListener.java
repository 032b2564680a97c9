/*
 * Focus handler for the memo field. Gaining focus hides the number keyboard and logs an analytics
 * event. Losing focus saves the NumInputView selection and restores it later.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.ui.NumInputView;
import com.lormevio.accounting.ui.NumKeyboardView;
import com.umeng.analytics.MobclickAgent;

class MemoFocusChangeListener implements View.OnFocusChangeListener {
    final AddRecordActivity activity;
    final NumKeyboardView keyboard;
    final NumInputView inputView;

    MemoFocusChangeListener(AddRecordActivity activity, NumKeyboardView keyboard, NumInputView inputView) {
        this.activity = activity;
        this.keyboard = keyboard;
        this.inputView = inputView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            keyboard.setVisibility(View.GONE);
            // Logs the addRecord_memo event through the Umeng analytics agent, using the app
            // context.
            MobclickAgent.onEvent(JZApp.getAppContext(), "addRecord_memo", "记一笔-备注");
        } else {
            // Start and end are read now, while they are still current, and then passed to
            // RestoreSelectionRunnable.
            int start = inputView.getSelectionStart();
            int end = inputView.getSelectionEnd();
            // post queues the restore on the view's UI-thread message queue, so it runs after this
            // focus callback returns.
            inputView.post(new RestoreSelectionRunnable(this, start, end));
        }
    }
}
