package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the dialog; unlike the other hint buttons it does not record the hint time.
 */
class DismissDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    DismissDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
