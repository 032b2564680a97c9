package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.db.User;

final class UserOrGenerateFunc implements c.d.z {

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

    /**
     * A non-null user passes through unchanged; otherwise the default user is loaded and
     * registered as a sync account.
     */
    public c.bi<User> resolveUser(User u) {
        if (u != null) {
            return c.bi.a(u);
        } else {
            return repository.getDefaultUser(context).r(new SaveUserFunc(this));
        }
    }
}
