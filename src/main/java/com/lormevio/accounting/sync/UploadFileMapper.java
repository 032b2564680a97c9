/*
 * Rx map step that uploads a packed sync file through SyncService.uploadSyncData for a fixed user
 * and versions, and passes on the server's reply file or null.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.io.File;

class UploadFileMapper implements rx.functions.Func1{
    final SyncService service;
    final User user;
    /**
     * startTime is sent as the timestamp header and version as iversion; SyncService passes the
     * new push version first and the previous one second.
     */
    final long startTime;
    final long version;
    UploadFileMapper(SyncService syncService, User user, long requestStartTime, long lastPushVersion) {
        this.service = syncService;
        this.user = user;
        this.startTime = requestStartTime;
        this.version = lastPushVersion;
    }

    @Override
    public Object call(Object o) {
        return uploadSyncFile((File) o);
    }

    public File uploadSyncFile(File file) {
        return service.uploadSyncData(user, startTime, version, file);
    }
}
