/*
 * Watches a profile save in the user center: on success it posts the activity's user, wrapped in
 * SelectableUser, to the app state and logs success; completion and failure are only logged.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.SelectableUser;

import rx.Subscriber;

class SaveProfileSubscriber extends Subscriber {
    final UserCenterActivity activity;

    SaveProfileSubscriber(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        // The emitted value is cast to Void and not otherwise read.
        onSaveSucceeded((Void) o);
    }

    @Override
    public void onCompleted() {
        activity.logger.info("saveSignatureOrRealName completed");
    }

    @Override
    public void onError(Throwable e) {
        activity.logger.info("saveSignatureOrRealName failed", e);
    }

    public void onSaveSucceeded(Void result) {
        JZApp.getAppState().post(new SelectableUser(activity.user));
        activity.logger.info("saveSignatureOrRealName succeed");
    }
}
