/*
 * Dialog button handler that dismisses the dialog first and then asks ChargeDetailActivity to
 * delete the current charge. The button index is not checked.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class ChargeDetailDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ChargeDetailActivity activity;

    ChargeDetailDeleteConfirmListener(ChargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        activity.deleteCharge();
    }
}
