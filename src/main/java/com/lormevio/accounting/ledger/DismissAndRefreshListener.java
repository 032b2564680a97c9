package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the hint dialog and records the hint time, which delays the next login hint.
 */
class DismissAndRefreshListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    DismissAndRefreshListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.saveLoginHintTime();
    }
}
