/*
 * Two-argument combiner that stores the bill type list on the given sync object and returns that
 * same object, now mutated, instead of a new one.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.BillType;

import java.util.List;

class AttachBillTypesFunc implements rx.functions.Func2<SyncJsonObject, List<BillType>, SyncJsonObject> {

    final SyncService syncService;

    AttachBillTypesFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<BillType> t2) {
        t1.setBillTypeList(t2);
        return t1;
    }
}
