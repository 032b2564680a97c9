/*
 * Handles the result of user data initialisation. Each User received becomes the current user and
 * is posted as UserSelfItem and SelectableUser, and completion posts a CodeLabelPair with code 1
 * and no label. An error posts the SyncException's code and message, or code 0 with the message
 * for any other error, and is logged.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.CodeLabelPair;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.model.UserSelfItem;

class UserInitSubscriber extends Subscriber {
    final SyncService service;

    UserInitSubscriber(SyncService service) {
        this.service = service;
    }

    @Override
    public void onNext(Object o) {
        handleUser((User) o);
    }

    @Override
    public void onCompleted() {
        // Code 1 is the same value that InitUserDataAction treats as success.
        JZApp.getAppState().post(new CodeLabelPair(1, null));
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SyncService.SyncException) {
            JZApp.getAppState().post(new CodeLabelPair(((SyncService.SyncException) e).code, e.getMessage()));
            service.logger.d("cleanAllData failed!->code=" + ((SyncService.SyncException) e).code, e);
        } else {
            JZApp.getAppState().post(new CodeLabelPair(0, e.getMessage()));
            service.logger.d("cleanAllData failed!", e);
        }
    }

    public void handleUser(User user) {
        JZApp.setCurrentUser(user);
        JZApp.getAppState().post(new UserSelfItem(user));
        JZApp.getAppState().post(new SelectableUser(user));
    }
}
