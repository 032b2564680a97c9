/*
 * Error action for saving during login. It shows a fixed toast and neither logs nor rethrows the
 * throwable.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class LoginSaveErrorAction implements Action1<Throwable> {

    final LoginActivity activity;

    LoginSaveErrorAction(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        onSaveError(throwable);
    }

    public void onSaveError(Throwable throwable) {
        activity.showToast("保存出错");
    }
}
