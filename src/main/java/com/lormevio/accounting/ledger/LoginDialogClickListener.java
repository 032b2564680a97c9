package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Opens login, then closes the dialog and records the hint time so the two-day wait starts again.
 */
class LoginDialogClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    LoginDialogClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        dialog.dismiss();
        activity.saveLoginHintTime();
    }
}
