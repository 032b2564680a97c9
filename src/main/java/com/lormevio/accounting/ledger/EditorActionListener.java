/*
 * Editor-action handler for the add-record form: on the Done action it moves focus to the given
 * NumInputView and tells the activity that editing is done.
 */
package com.lormevio.accounting.ledger;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lormevio.accounting.ui.NumInputView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final AddRecordActivity activity;
    final NumInputView inputView;

    EditorActionListener(AddRecordActivity activity, NumInputView inputView) {
        this.activity = activity;
        this.inputView = inputView;
    }

    @Override
    public boolean onEditorAction(TextView v, int aid, KeyEvent event) {
        // Logs every action id, including the ones that are not handled.
        activity.chargeHelper.debug("onEditorAction->aid=%d", aid);
        // Returning true consumes Done; any other action returns false, so the framework's default
        // handling still runs.
        if (aid == EditorInfo.IME_ACTION_DONE) {
            // Focus moves before onEditorDone is called.
            inputView.requestFocus();
            activity.onEditorDone();
            return true;
        }
        return false;
    }
}
