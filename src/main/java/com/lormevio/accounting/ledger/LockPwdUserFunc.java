/*
 * Rx map step that sets the fund password of the User from JZApp.fetchCurrentUser() and returns
 * that user. A '+' is prepended to the incoming string, so "abc" is stored as "+abc".
 */
package com.lormevio.accounting.ledger;

import rx.functions.Func1;
import com.lormevio.accounting.db.User;

class LockPwdUserFunc implements Func1<String, User> {

    final LockPwdActivity activity;

    LockPwdUserFunc(LockPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public User call(String s) {
        return buildUserWithPwd(s);
    }

    public User buildUserWithPwd(String pwd) {
        User user = JZApp.fetchCurrentUser();
        user.setFundPwd('+' + pwd);
        return user;
    }
}
