/*
 * Click handler for ChangePwdActivity that submits the password change and then hides the soft
 * keyboard through the activity's root view.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class ChangePwdClickListener implements View.OnClickListener {
    final ChangePwdActivity activity;

    ChangePwdClickListener(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitChangePassword();
        AppUtils.hideSoftInputForView(activity.rootView);
    }
}
