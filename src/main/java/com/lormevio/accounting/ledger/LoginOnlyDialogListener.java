package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Opens login and closes the dialog without recording the hint time.
 */
class LoginOnlyDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    LoginOnlyDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        dialog.dismiss();
    }
}
