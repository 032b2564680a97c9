/*
 * Hands a sync file to syncService.applySyncData together with the user and timestamp fixed at
 * construction, and returns the Observable<Boolean> that call produces.
 */
package com.lormevio.accounting.sync;

import rx.Observable;

import com.lormevio.accounting.db.User;

import java.io.File;

class MergeFileFunc implements rx.functions.Func1<File, Observable<Boolean>> {

    final SyncService syncService;
    final User user;
    final long timestamp;

    MergeFileFunc(SyncService syncService, User user, long timestamp) {
        this.syncService = syncService;
        this.user = user;
        this.timestamp = timestamp;

    }

    @Override
    public Observable<Boolean> call(File file) {
        return mergeFile(file);
    }

    public Observable<Boolean> mergeFile(File file) {
        // The fourth argument is always true, and nothing in this class changes it.
        return syncService.applySyncData(file, user, timestamp, true);
    }
}
