/*
 * Dialog button listener on the login screen that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
