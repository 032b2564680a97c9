/*
 * Flatmap step that passes a non-null User on as a one-item stream. For null, it loads the
 * repository's default user and maps it through SaveUserFunc, which registers a sync account for
 * it before it goes downstream.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.db.User;

final class UserOrGenerateFunc implements rx.functions.Func1 {

    final UserService repository;
    final Context context;

    UserOrGenerateFunc(UserService repository, Context context) {
        this.repository = repository;
        this.context = context;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return resolveUser((User) o);
    }

    public rx.Observable<User> resolveUser(User u) {
        if (u != null) {
            return rx.Observable.just(u);
        } else {
            return repository.getDefaultUser(context).map(new SaveUserFunc(this));
        }
    }
}
