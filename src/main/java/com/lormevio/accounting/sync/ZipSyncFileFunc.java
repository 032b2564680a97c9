/*
 * Zips the JSON sync file it is given with ZipUtils.compressFiles, removes the original and passes
 * the zip file downstream.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.util.ZipUtils;

import java.io.File;
import java.io.IOException;

class ZipSyncFileFunc implements rx.functions.Func1<File, File> {

    final SyncService syncService;

    ZipSyncFileFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public File call(File file) {
        return zipFile(file);
    }

    public File zipFile(File file) {
        // The zip path is the input path with each ".json" replaced by ".zip", so the archive is
        // written to the same directory.
        File zipFile = new File(file.getAbsolutePath().replace(".json", ".zip"));
        try {
            ZipUtils.compressFiles(zipFile, "同步文件", file);
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return zipFile;
        } catch (IOException e) {
            // On an IOException the source file is left in place, because the delete above is
            // skipped.
            syncService.logger.error("zip sync file failed!");
            throw new RuntimeException("zip sync file failed!");
        }
    }
}
