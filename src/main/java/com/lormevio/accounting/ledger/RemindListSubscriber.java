/*
 * Receives the stored reminders for the reminder activity, keeps the first one or creates a new
 * one for the current user when none exist, then refreshes the views; loading is dismissed on
 * completion or error.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.AccountRemind;

import java.util.List;

import rx.Subscriber;

class RemindListSubscriber extends Subscriber {
    final AccountRemindActivity activity;

    RemindListSubscriber(AccountRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handleRemindList((List<AccountRemind>) o);
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading();
    }

    public void handleRemindList(List<AccountRemind> reminds) {
        // With several reminders, only index 0 is used.
        if (reminds.size() == 0) {
            activity.remind = new AccountRemind();
            activity.remind.setUser(JZApp.fetchCurrentUser());
        } else {
            activity.remind = reminds.get(0);
        }
        activity.refreshViews();
    }
}
