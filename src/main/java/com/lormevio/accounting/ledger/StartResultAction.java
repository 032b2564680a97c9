/*
 * Receives a SelectableUser from an RxJava stream on the start screen, ignores its value and calls
 * startMainActivity(false) on the activity.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.SelectableUser;

import rx.functions.Action1;

class StartResultAction implements Action1<SelectableUser> {
    final StartActivity activity;

    StartResultAction(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(SelectableUser user) {
        handleResult(user);
    }

    public void handleResult(SelectableUser user) {
        activity.startMainActivity(false);
    }
}
