package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed.
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    DismissDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
