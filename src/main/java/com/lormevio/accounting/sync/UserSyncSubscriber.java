/*
 * Receives the user found for a sync account and starts a non-forced SyncService sync for that
 * user's id; a null user and lookup errors are only logged.
 */
package com.lormevio.accounting.sync;

import android.accounts.Account;

import rx.Subscriber;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.Logger;

class UserSyncSubscriber extends Subscriber {
    final SyncAdapter adapter;
    final Account account;
    UserSyncSubscriber(SyncAdapter syncAdapter, Account account) {
        this.adapter = syncAdapter;
        this.account = account;
    }

    @Override
    public void onNext(Object user) {
        syncUserAccount((User) user);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        Logger logger = new Logger();
        logger.error("SyncAdapter onPerformSync error!", throwable);

    }

    public void syncUserAccount(User user) {
        // A null user means no local user matched the account name, or the name failed the rule
        // check in SyncAdapter.
        if (user != null) {
            new Logger().debug("SyncAdapter onPerformSync->" + account.name);
            // Non-forced means CHECK_FOR_SYNC, so the network setting in shouldSyncAll still
            // decides whether user data is uploaded.
            SyncService.startSync(adapter.getContext(), false, user.getUserId());
        } else {
            new Logger().debug("SyncAdapter onPerformSync, not found that user! %s", account.name);
        }
    }
}
