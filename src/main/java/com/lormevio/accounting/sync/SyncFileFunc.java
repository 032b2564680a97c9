package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.io.File;

class SyncFileFunc implements rx.functions.Func1 {
    final SyncService service;
    final User user;
    final long timestamp;

    SyncFileFunc(SyncService service, User user, long timestamp) {
        this.service = service;
        this.user = user;
        this.timestamp = timestamp;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return uploadFile((File) o);
    }


    /**
     * Applies the server file with the timestamp given at construction and the flag false.
     */
    public rx.Observable<Boolean> uploadFile(File file1) {
        return service.applySyncData(file1, user, timestamp, false);

    }
}
