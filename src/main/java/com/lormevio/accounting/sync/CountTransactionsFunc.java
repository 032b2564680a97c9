package com.lormevio.accounting.sync;

import c.bi;

import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.User;

/**
 * The incoming timestamp is ignored, and the result comes from clearUserData for the held user.
 */
class CountTransactionsFunc implements c.d.z<Long, bi<Integer>> {

    final SyncService syncService;
    final UserDataDao chargeCounter;
    final User user;

    CountTransactionsFunc(SyncService syncService, UserDataDao counter, User user) {
        this.syncService = syncService;
        this.chargeCounter = counter;
        this.user = user;
    }

    @Override
    public bi<Integer> call(Long integer) {
        return countTransactions(integer);
    }

    public bi<Integer> countTransactions(Long timestamp) {
        return chargeCounter.clearUserData(syncService.getApplicationContext(), user);
    }
}
