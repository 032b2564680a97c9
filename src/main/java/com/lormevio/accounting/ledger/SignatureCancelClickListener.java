/*
 * Cancel button of the signature dialog: hides the soft keyboard for the signature field and
 * closes the dialog without saving anything.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class SignatureCancelClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    SignatureCancelClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftInputForView(activity.signatureEdit);
        activity.signatureDialog.dismiss();
    }
}
