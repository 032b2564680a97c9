/*
 * Runs when the user update in the login flow emits. It hands the user and password captured at
 * construction to finishLoginWithSync and ignores the emitted Void value.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;
import com.lormevio.accounting.db.User;

class LoginUpdateUserAction implements Action1<Void> {

    final LoginActivity activity;
    final User user;
    final String password;

    LoginUpdateUserAction(LoginActivity activity, User user, String password) {
        this.activity = activity;
        this.user = user;
        this.password = password;
    }

    @Override
    public void call(Void aVoid) {
        onUserUpdated(aVoid);
    }

    public void onUserUpdated(Void aVoid) {
        activity.finishLoginWithSync(user, password);
    }
}
