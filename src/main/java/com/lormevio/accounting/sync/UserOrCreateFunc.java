/*
 * Flatmap step that passes a non-null User on as a one-item stream. For null, it falls back to the
 * repository's getCurrentUser observable in the stored context; unlike UserOrGenerateFunc, it does
 * not register that user as a sync account.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.db.User;

final class UserOrCreateFunc implements rx.functions.Func1 {

    final UserService repository;
    final Context context;

    UserOrCreateFunc(UserService repository, Context context) {
        this.repository = repository;
        this.context = context;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return resolveOrCreateUser((User) o);
    }

    public rx.Observable<User> resolveOrCreateUser(User u) {
        if (u != null) {
            return rx.Observable.just(u);
        } else {
            return repository.getCurrentUser(context);
        }
    }
}
