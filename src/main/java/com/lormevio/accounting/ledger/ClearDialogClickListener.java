/*
 * Dialog button handler that asks the user-center activity to log out or finish and then closes
 * the dialog, for any button pressed.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class ClearDialogClickListener implements DialogInterface.OnClickListener {
    final UserCenterActivity activity;

    ClearDialogClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logoutOrFinish();
        dialog.dismiss();
    }
}
