package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

/**
 * Closes the dialog and takes no other action.
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    CancelDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
