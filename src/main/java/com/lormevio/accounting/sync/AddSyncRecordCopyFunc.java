/*
 * Checks that the file from the previous step exists as a regular file. It then calls countRecords
 * on the user data DAO for the stored user and sync time, and returns the same file unchanged.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;

import java.io.File;

class AddSyncRecordCopyFunc implements rx.functions.Func1<File, File> {

    final SyncService syncService;
    final User user;
    final long syncTime;

    AddSyncRecordCopyFunc(SyncService syncService, User user, long syncTime) {
        this.syncService = syncService;
        this.user = user;
        this.syncTime = syncTime;
    }

    @Override
    public File call(File file) {
        return addSyncRecord(file);
    }

    public File addSyncRecord(File file) {
        // A null path, a directory or a missing file stops the chain here with a RuntimeException.
        if (file == null || !file.isFile()) {
            syncService.logger.error("generateSyncFile result is empty file");
            throw new RuntimeException("generateSyncFile failed!");
        }
        long result = DaoProvider.getInstance().getUserDataDao()
            .countRecords(syncService.getApplicationContext(), user, syncTime, 1);
        if (result == 0) {
            syncService.logger.error("添加同步记录失败！");
        }
        return file;
    }
}
