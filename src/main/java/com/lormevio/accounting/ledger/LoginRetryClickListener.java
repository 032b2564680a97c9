/*
 * Dialog button listener on the login screen that retries by calling performLogin with the text
 * captured at construction, whichever button was pressed.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class LoginRetryClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;
    final String text;

    LoginRetryClickListener(LoginActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.performLogin(text);
    }
}
