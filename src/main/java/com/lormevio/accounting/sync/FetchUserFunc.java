/*
 * RxJava flatMap step that, once the preceding step emits its Boolean, updates the user's name
 * through the user account DAO using cUserId. It continues with the User observable the DAO
 * returns.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;

class FetchUserFunc implements rx.functions.Func1 {
    final SyncService service;
    final User user;
    final String cUserId;

    FetchUserFunc(SyncService service, User user, String cUserId) {
        this.service = service;
        this.user = user;
        this.cUserId = cUserId;
    }

    @Override
    public Object call(Object o) {
        return fetchUserData((Boolean) o);
    }


    /**
     * The Boolean only triggers this call; its value is not checked.
     */
    public rx.Observable<User> fetchUserData(Boolean aBoolean) {
        return DaoProvider.getInstance().getUserAccountDao()
                .updateUserName(service.getApplicationContext(), user, cUserId);
    }
}
