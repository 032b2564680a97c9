/*
 * Unpacks a downloaded server file through syncService.unzipServerFile, deletes the archive and
 * returns the unpacked file.
 */
package com.lormevio.accounting.sync;

import java.io.File;

class CompressSyncFileFunc implements rx.functions.Func1<File, File> {

    final SyncService syncService;

    CompressSyncFileFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public File call(File file) {
        return compressSyncFile(file);
    }

    public File compressSyncFile(File file) {
        File unzipFile = syncService.unzipServerFile(file);
        //noinspection ResultOfMethodCallIgnored
        file.delete();
        return unzipFile;
    }
}
