/*
 * Replays a stored list of AccountRemind objects to an RxJava subscriber, one onNext per element
 * in list order, then onCompleted. A null list gives a stream that completes without items.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.AccountRemind;

import java.util.List;

class AccountRemindEmitter implements rx.Observable.OnSubscribe {
    final CreateRemindFunc owner;
    final List reminders;

    AccountRemindEmitter(CreateRemindFunc owner, List reminders) {
        this.owner = owner;
        this.reminders = reminders;
    }

    @Override
    public void call(Object subscriptor) {
        emitReminders((Subscriber<? super AccountRemind>) subscriptor);
    }

    public void emitReminders(Subscriber<? super AccountRemind> subscriptor) {
        // A null list is treated as empty, so the subscriber still receives onCompleted.
        if (reminders != null) {
            @SuppressWarnings("unchecked") List<AccountRemind> restoredReminders = reminders;
            for (AccountRemind remind : restoredReminders) {
                subscriptor.onNext(remind);
            }
        }
        subscriptor.onCompleted();
    }
}
