/*
 * Compresses a JSON sync file into a zip next to it with ZipUtils.compressFiles, deletes the JSON
 * and returns the zip; a failure is logged and throws a RuntimeException.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.util.ZipUtils;

import java.io.File;
import java.io.IOException;

class ZipSyncFileCopyFunc implements rx.functions.Func1<File, File> {

    final SyncService syncService;

    ZipSyncFileCopyFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public File call(File file) {
        return zipFile(file);
    }

    public File zipFile(File file) {
        // Every ".json" in the absolute path becomes ".zip"; for example, /cache/sync_1.json gives
        // /cache/sync_1.zip.
        File zipFile = new File(file.getAbsolutePath().replace(".json", ".zip"));
        try {
            ZipUtils.compressFiles(zipFile, "同步文件", file);
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return zipFile;
        } catch (IOException e) {
            syncService.logger.error("zip sync file failed!");
            throw new RuntimeException("zip sync file failed!");
        }
    }
}
