package com.lormevio.accounting.sync;

import c.cy;

import com.lormevio.accounting.db.AccountRemind;

import java.util.List;

class AccountRemindEmitter implements c.bi.a_2 {
    final CreateRemindFunc owner;
    final List reminders;

    AccountRemindEmitter(CreateRemindFunc owner, List reminders) {
        this.owner = owner;
        this.reminders = reminders;
    }

    @Override
    public void call(Object subscriptor) {
        emitReminders((cy<? super AccountRemind>) subscriptor);
    }

    /**
     * A null list still completes the stream, with nothing emitted.
     */
    public void emitReminders(cy<? super AccountRemind> subscriptor) {
        if (reminders != null) {
            // The cast is unchecked; an element that is not an AccountRemind fails with
            // ClassCastException during emission.
            @SuppressWarnings("unchecked") List<AccountRemind> restoredReminders = reminders;
            for (AccountRemind remind : restoredReminders) {
                subscriptor.onNext(remind);
            }
        }
        subscriptor.onCompleted();
    }
}
