/*
 * RxJava flatMap step that runs SyncService.performSync for the user given at construction,
 * passing the incoming Long as the second argument, and continues with the Boolean observable it
 * returns.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

class SyncByTimeFunc implements rx.functions.Func1 {
    final SyncService service;
    final User user;

    SyncByTimeFunc(SyncService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return syncByTime((Long) o);
    }


    public rx.Observable<Boolean> syncByTime(Long aLong) {
        return service.performSync(user, aLong);
    }
}
