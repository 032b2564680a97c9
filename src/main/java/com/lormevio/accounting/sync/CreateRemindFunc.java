package com.lormevio.accounting.sync;

import c.bi;

import com.lormevio.accounting.db.AccountRemind;

import java.util.List;

/**
 * Maps a list of reminders to an observable built from them, one emitter per subscription.
 */
class CreateRemindFunc implements c.d.z<List<AccountRemind>, bi<AccountRemind>> {

    final AccountRemindService accountRemindService;

    CreateRemindFunc(AccountRemindService accountRemindService) {
        this.accountRemindService = accountRemindService;
    }

    @Override
    public bi<AccountRemind> call(List<AccountRemind> remindList) {
        return createRemindObservable(remindList);
    }

    public bi<AccountRemind> createRemindObservable(List<AccountRemind> remindList) {
        return bi.a(new AccountRemindEmitter(this, remindList));
    }
}
