/*
 * Supplies a user as an Observable: a given user is wrapped with Observable.just, and null is
 * replaced by the UserService's default user for the application context.
 */
package com.lormevio.accounting.sync;

import rx.Observable;

import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.db.User;

class ResolveUserFunc implements rx.functions.Func1<User, Observable<User>> {

    final SyncService syncService;
    final UserService userSource;

    ResolveUserFunc(SyncService syncService, UserService userSource) {
        this.syncService = syncService;
        this.userSource = userSource;
    }

    @Override
    public Observable<User> call(User user) {
        return resolveUser(user);
    }

    public Observable<User> resolveUser(User user) {
        if (user == null) {
            // Both branches return an Observable, so callers handle the lookup and the given user
            // the same way.
            return userSource.getDefaultUser(syncService.getApplicationContext());
        } else {
            return Observable.just(user);
        }
    }
}
