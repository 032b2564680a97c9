/*
 * Mapping step that registers a sync account for the User through SyncService.addSyncAccount,
 * using the context of the parent UserOrGenerateFunc, and passes the same User on.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

class SaveUserFunc implements rx.functions.Func1 {
    final UserOrGenerateFunc parent;

    SaveUserFunc(UserOrGenerateFunc parent) {
        this.parent = parent;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return saveCurrentUser((User) o);
    }

    public User saveCurrentUser(User user) {
        SyncService.addSyncAccount(parent.context, user);
        return user;
    }


}
