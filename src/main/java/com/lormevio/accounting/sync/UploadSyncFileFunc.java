/*
 * Sends a prepared sync file through syncService.uploadSyncData with the user and timestamp fixed
 * at construction and 0L as the third argument, and returns the File that call gives back.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.io.File;

class UploadSyncFileFunc implements rx.functions.Func1<File, File> {

    final SyncService syncService;
    final User user;
    final long timestamp;

    UploadSyncFileFunc(SyncService syncService, User user, long timestamp) {
        this.syncService = syncService;
        this.user = user;
        this.timestamp = timestamp;
    }

    @Override
    public File call(File file) {
        return uploadSyncFile(file);
    }

    public File uploadSyncFile(File file) {
        return syncService.uploadSyncData(user, timestamp, 0L, file);
    }
}
