/*
 * Dialog button listener that resumes the login by passing the result object and text captured at
 * construction to handleLoginSuccess; it does not check which button was pressed.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

import com.lormevio.accounting.data.LoginResultObject;

class LoginRelogClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;
    final LoginResultObject params;
    final String text;

    LoginRelogClickListener(LoginActivity activity, LoginResultObject params, String text) {
        this.activity = activity;
        this.params = params;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handleLoginSuccess(params, text);
    }
}
