package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

/**
 * Confirms the delete of the periodic record: closes the dialog, then deletes the config.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final AddAutoAccountActivity activity;

    ExitConfirmListener(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is already dismissed here, so it is closed even if deleteAutoAccount throws.
        activity.deleteAutoAccount();
    }
}
