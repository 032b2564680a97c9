/*
 * Maps an incoming Long to the Observable that clearUserData returns for the stored user, using
 * the UserDataDao supplied at construction.
 */
package com.lormevio.accounting.sync;

import rx.Observable;

import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.User;

class CountTransactionsFunc implements rx.functions.Func1<Long, Observable<Integer>> {

    final SyncService syncService;
    final UserDataDao chargeCounter;
    final User user;

    CountTransactionsFunc(SyncService syncService, UserDataDao counter, User user) {
        this.syncService = syncService;
        this.chargeCounter = counter;
        this.user = user;
    }

    @Override
    public Observable<Integer> call(Long integer) {
        return countTransactions(integer);
    }

    public Observable<Integer> countTransactions(Long timestamp) {
        // The timestamp is not passed on: only the context and the user reach clearUserData, and
        // its Observable is returned as is.
        return chargeCounter.clearUserData(syncService.getApplicationContext(), user);
    }
}
