/*
 * Pass-through stage that, when refreshRequired was set at construction, runs
 * syncService.syncUserData for the stored user and then returns the merged server object
 * untouched.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.User;

class AfterMergeFunc implements rx.functions.Func1<SyncJsonObject, SyncJsonObject> {

    final SyncService syncService;
    final boolean refreshRequired;
    final User user;

    AfterMergeFunc(SyncService syncService, boolean refreshRequired, User user) {
        this.syncService = syncService;
        this.refreshRequired = refreshRequired;
        this.user = user;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject serverJsonObject) {
        return afterMerge(serverJsonObject);
    }

    public SyncJsonObject afterMerge(SyncJsonObject serverJsonObject) {
        if (refreshRequired) {
            // This runs synchronously inside the call, so the next stage only sees the object
            // after syncUserData returns.
            syncService.syncUserData(user);
        }
        return serverJsonObject;
    }
}
