/*
 * Dialog button listener whose whole action is to dismiss the dialog, so choosing it changes no
 * data and starts nothing.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class SetupCancelClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;

    SetupCancelClickListener(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
