/*
 * Handles a tap on a hint view: stores false under the SP_FIRST_IN_1.3 preference key, hides the
 * tapped view, then shows the keyboard.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class FirstInHintClickListener implements View.OnClickListener {
    final AddRecordActivity activity;

    FirstInHintClickListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.saveBoolean(activity.getApplicationContext(), "SP_FIRST_IN_1.3", false);
        view.setVisibility(View.GONE);
        activity.showKeyboard();
    }
}
