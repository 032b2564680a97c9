/*
 * Calls resolveForeignIds on the incoming sync object in place and returns the same object, so
 * later stages see the resolved ids.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;

class PrepareDataFunc implements rx.functions.Func1<SyncJsonObject, SyncJsonObject> {

    final SyncService syncService;

    PrepareDataFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject syncJsonObject) {
        return prepareData(syncJsonObject);
    }

    public SyncJsonObject prepareData(SyncJsonObject syncJsonObject) {
        syncJsonObject.resolveForeignIds();
        return syncJsonObject;
    }
}
