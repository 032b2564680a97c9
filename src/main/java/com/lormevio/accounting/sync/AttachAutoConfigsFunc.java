/*
 * Combines a sync object and a list of auto configs by storing the list on that object and
 * returning the same instance, so no new object is built.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

class AttachAutoConfigsFunc implements rx.functions.Func2<SyncJsonObject, List<AutoConfig>, SyncJsonObject> {

    final SyncService syncService;

    AttachAutoConfigsFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<AutoConfig> t2) {
        t1.setAutoConfigList(t2);
        return t1;
    }
}
