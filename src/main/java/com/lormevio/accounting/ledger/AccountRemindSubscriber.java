/*
 * Rx subscriber that receives a reminder count and, when it is positive, starts the reminder
 * service and posts the reminder it was built with onto the app-wide event bus. Completion and
 * errors are ignored.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.model.AccountRemindHolder;
import com.lormevio.accounting.sync.AccountRemindService;

class AccountRemindSubscriber extends rx.Subscriber {

    final AccountRemindActivity activity;

    final Context context;

    final AccountRemind remind;

    AccountRemindSubscriber(final AccountRemindActivity activity, final Context context, final AccountRemind remind) {
        this.activity = activity;
        this.context = context;
        this.remind = remind;
    }

    @Override
    public void onNext(final Object o) {
        handleRemindCount((Integer) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(final Throwable e) {

    }

    public void handleRemindCount(final Integer remindCount) {
        // A zero or negative count does nothing; a null count throws when it is unboxed for the
        // comparison.
        if (remindCount > 0) {
            AccountRemindService.start(context);
            JZApp.getAppState().post(new AccountRemindHolder(remind));
        }
    }
}
