/*
 * Error action for the user update during login. It shows a fixed failure toast and neither logs
 * nor rethrows the throwable.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class LoginUpdateErrorAction implements Action1<Throwable> {

    final LoginActivity activity;

    LoginUpdateErrorAction(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        onUpdateError(throwable);
    }

    public void onUpdateError(Throwable throwable) {
        activity.showToast("更新用户信息失败！");
    }
}
