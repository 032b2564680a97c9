/*
 * Dialog button handler that dismisses the dialog and then finishes the reminder activity,
 * regardless of which button was pressed.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final AccountRemindActivity activity;

    FinishDialogClickListener(AccountRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
