package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.util.List;

class UserListToObservable implements c.d.z {
    final AutoBillGenerator generator;

    UserListToObservable(AutoBillGenerator generator) {
        this.generator = generator;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return toUserObservable((List<User>) o);
    }

    /**
     * Emits each user from the list, then completes.
     */
    public c.bi<User> toUserObservable(List<User> msgItem) {
        return c.bi.a(new UserListOnSubscribe(this, msgItem));
    }
}
