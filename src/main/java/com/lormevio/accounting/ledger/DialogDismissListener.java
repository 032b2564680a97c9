/*
 * Dialog button handler whose only effect is dismissing the dialog, leaving the charge and the
 * activity unchanged.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ChargeDetailActivity activity;

    DialogDismissListener(ChargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
