/*
 * Closes the lock password screen after saving. Completion posts a SelectableUser for the current
 * user and finishes the activity. An error is logged and shown as a toast, and the screen stays
 * open.
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.util.Logger;

class LockPwdSubscriber extends Subscriber<Void> {
    final LockPwdActivity activity;

    LockPwdSubscriber(LockPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        JZApp.getAppState().post(new SelectableUser(JZApp.fetchCurrentUser()));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        new Logger().error("设置密码失败！", e);
        activity.showToast("设置密码失败！");
    }

    @Override
    public void onNext(Void aVoid) {
        onPwdSaved(aVoid);
    }

    public void onPwdSaved(Void aVoid) {
    }
}
