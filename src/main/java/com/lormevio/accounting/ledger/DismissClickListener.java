/*
 * Dialog button handler that only closes the dialog it was clicked in and does nothing else.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final AddAutoAccountActivity activity;

    DismissClickListener(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
