/*
 * RxJava flatMap step in the budget chain that turns each List<User> into an Observable.
 * UserListOnSubscribe then emits the list's users one by one, in order.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.util.List;

class UserListToObservable implements rx.functions.Func1 {
    final AutoBillGenerator generator;

    UserListToObservable(AutoBillGenerator generator) {
        this.generator = generator;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return toUserObservable((List<User>) o);
    }

    public rx.Observable<User> toUserObservable(List<User> msgItem) {
        return rx.Observable.create(new UserListOnSubscribe(this, msgItem));
    }
}
