/*
 * Dismisses the dialog on click and does nothing more, making the button a plain way to close the
 * dialog.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class SetupDismissClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;

    SetupDismissClickListener(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
