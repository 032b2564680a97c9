/*
 * Subscriber that takes a created User, makes it the app's current user and posts a SelectableUser
 * on JZApp.getAppState(). A null user or an upstream error is thrown as a RuntimeException.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.SelectableUser;

class CreateUserSubscriber extends Subscriber {
    final SyncService service;

    CreateUserSubscriber(SyncService service) {
        this.service = service;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Errors are rethrown rather than handled, so they surface on whichever thread delivered
        // them.
        throw new RuntimeException("无法创建用户！", e);
    }

    @Override
    public void onNext(Object u) {
        handleCreatedUser((User) u);
    }

    public void handleCreatedUser(User user) {
        if (user != null) {
            JZApp.setCurrentUser(user);
            JZApp.getAppState().post(new SelectableUser(user));
        } else {
            throw new RuntimeException("无法创建用户！");
        }

    }

}
