package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the dialog and leaves the stored hint time unchanged.
 */
class DismissOnlyDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    DismissOnlyDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
