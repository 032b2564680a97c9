package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Opens registration, then closes the dialog and records the hint time so the two-day wait starts
 * again.
 */
class RegisterDialogClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    RegisterDialogClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RegisterPhoneActivity.class));
        dialog.dismiss();
        activity.saveLoginHintTime();
    }
}
