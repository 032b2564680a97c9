package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

/**
 * Passes the dialog's dismissal back to the activity, whatever caused it.
 */
class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    private final MainActivity activity;

    DialogDismissListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onDialogDismissed();
    }
}
