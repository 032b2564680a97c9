/*
 * Button listener that closes the dialog and takes no further action, so pressing it leaves
 * everything else as it was.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class SetupNoopClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;

    SetupNoopClickListener(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
