/*
 * Rx map step on the lock password screen that replaces the entered text with the value returned
 * by the activity's hashPwd.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Func1;

class LockPwdEncryptFunc implements Func1<String, String> {

    final LockPwdActivity activity;

    LockPwdEncryptFunc(LockPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call(String s) {
        return encryptPwd(s);
    }

    public String encryptPwd(String s) {
        return activity.hashPwd(s);
    }
}
