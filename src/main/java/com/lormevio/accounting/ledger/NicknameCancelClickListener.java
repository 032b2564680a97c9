/*
 * Cancel button of the nickname dialog: hides the soft keyboard for the nickname field and closes
 * the dialog without saving anything.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class NicknameCancelClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    NicknameCancelClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftInputForView(activity.nameEdit);
        activity.nameDialog.dismiss();
    }
}
