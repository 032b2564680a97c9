/*
 * Turns a list of account reminders into an Observable of single reminders by wrapping the list in
 * an AccountRemindEmitter.
 */
package com.lormevio.accounting.sync;

import rx.Observable;

import com.lormevio.accounting.db.AccountRemind;

import java.util.List;

class CreateRemindFunc implements rx.functions.Func1<List<AccountRemind>, Observable<AccountRemind>> {

    final AccountRemindService accountRemindService;

    CreateRemindFunc(AccountRemindService accountRemindService) {
        this.accountRemindService = accountRemindService;
    }

    @Override
    public Observable<AccountRemind> call(List<AccountRemind> remindList) {
        return createRemindObservable(remindList);
    }

    public Observable<AccountRemind> createRemindObservable(List<AccountRemind> remindList) {
        // Observable.create defers the work: the emitter runs once for each subscription, not when
        // this method returns.
        return Observable.create(new AccountRemindEmitter(this, remindList));
    }
}
