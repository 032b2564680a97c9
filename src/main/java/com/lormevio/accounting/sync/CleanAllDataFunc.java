/*
 * RxJava mapping step that deletes the stored data of the user given at construction through
 * SyncService.dropUserData, logs the deleted count and emits true.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

class CleanAllDataFunc implements rx.functions.Func1 {
    final SyncService service;
    final User user;

    CleanAllDataFunc(SyncService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return cleanAllData((java.lang.Boolean) o);
    }


    /**
     * The incoming Boolean is not read. The result is true whenever dropUserData returns normally.
     */
    public Boolean cleanAllData(Boolean aBoolean) {
        int delete = service.dropUserData(user);
        service.logger.i("cleanAllData delete count -> " + delete);
        return true;
    }
}
