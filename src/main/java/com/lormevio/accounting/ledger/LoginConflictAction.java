/*
 * Final step after the login conflict check. Progress is dismissed in both cases. Then true
 * finishes the login through onUserLoggedIn with the captured user and password, while false shows
 * a data-conflict toast.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;
import com.lormevio.accounting.db.User;

class LoginConflictAction implements Action1<Boolean> {

    final LoginActivity activity;
    final User user;
    final String password;

    LoginConflictAction(LoginActivity activity, User user, String password) {
        this.activity = activity;
        this.user = user;
        this.password = password;
    }

    @Override
    public void call(Boolean aBoolean) {
        onConflictChecked(aBoolean);
    }

    public void onConflictChecked(Boolean aBoolean) {
        activity.dismissProgress();
        if (aBoolean) {
            activity.onUserLoggedIn(user, password);
        } else {
            activity.showToast("登录失败, 数据冲突");
        }
    }
}
