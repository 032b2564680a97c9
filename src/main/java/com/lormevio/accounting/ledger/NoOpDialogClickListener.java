package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

/**
 * A button handler that does nothing; the dialog's default behaviour still applies.
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    NoOpDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
