/*
 * Dialog button listener that just closes its dialog; the click has no other effect on the
 * activity or its data.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class SetupCloseClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;

    SetupCloseClickListener(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
