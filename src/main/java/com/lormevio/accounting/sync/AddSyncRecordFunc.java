/*
 * Stage that rejects a missing sync file, then calls countRecords on the user data DAO with the
 * stored user and syncTime before handing the same file to the next stage.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;

import java.io.File;

class AddSyncRecordFunc implements rx.functions.Func1<File, File> {

    final SyncService syncService;
    final User user;
    final long syncTime;

    AddSyncRecordFunc(SyncService syncService, User user, long syncTime) {
        this.syncService = syncService;
        this.user = user;
        this.syncTime = syncTime;
    }

    @Override
    public File call(File file) {
        return recordSync(file);
    }

    public File recordSync(File file) {
        if (file == null || !file.isFile()) {
            syncService.logger.error("generateSyncFile result is empty file");
            throw new RuntimeException("generateSyncFile failed!");
        }
        long result = DaoProvider.getInstance().getUserDataDao()
                .countRecords(syncService.getApplicationContext(), user, syncTime, 1);
        // A zero result is only logged, and the file is still returned, so the chain goes on.
        if (result == 0) {
            syncService.logger.error("添加同步记录失败！");
        }
        return file;
    }
}
