/*
 * Emits each User in the stored list in order and then onCompleted, so that UserListFetchFunc can
 * turn one fetched user list into one emission per user. Unlike AccountRemindEmitter, it has no
 * null check on the list.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.User;

import java.util.List;

class UserListEmitter implements rx.Observable.OnSubscribe {
    final UserListFetchFunc parent;
    final List users;

    UserListEmitter(UserListFetchFunc parent, List users) {
        this.parent = parent;
        this.users = users;
    }

    @Override
    public void call(Object subscriptor) {
        emitUsers((Subscriber<? super User>) subscriptor);
    }

    public void emitUsers(Subscriber<? super User> subscriptor) {

        for (User user : (List<User>) users) {
            subscriptor.onNext(user);
        }
        subscriptor.onCompleted();
    }
}
