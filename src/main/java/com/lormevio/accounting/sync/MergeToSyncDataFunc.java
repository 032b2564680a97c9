/*
 * Builds a new SyncJsonObject that holds only a user list and a user bill list; the Attach
 * combiners in this package set the other lists on an existing object of this type.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.util.List;

class MergeToSyncDataFunc implements rx.functions.Func2<List<User>, List<UserBill>, SyncJsonObject> {

    final SyncService syncService;

    MergeToSyncDataFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(List<User> users, List<UserBill> bills) {
        SyncJsonObject syncJsonObject = new SyncJsonObject();
        syncJsonObject.setUserList(users);
        syncJsonObject.setUserBillList(bills);
        return syncJsonObject;
    }
}
