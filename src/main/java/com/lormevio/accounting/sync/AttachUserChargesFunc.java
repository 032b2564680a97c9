/*
 * Sets the user charge list on the sync object passed as the first argument and returns that
 * object, changing it in place instead of building a new one.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.UserCharge;

import java.util.List;

class AttachUserChargesFunc implements rx.functions.Func2<SyncJsonObject, List<UserCharge>, SyncJsonObject> {

    final SyncService syncService;

    AttachUserChargesFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<UserCharge> t2) {
        t1.setUserChargeList(t2);
        return t1;
    }
}
