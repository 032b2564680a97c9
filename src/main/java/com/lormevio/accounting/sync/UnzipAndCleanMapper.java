/*
 * Rx map step that unzips the server reply through SyncService.unzipServerFile, deletes the zip,
 * and passes on the extracted JSON file or null.
 */
package com.lormevio.accounting.sync;

import java.io.File;

class UnzipAndCleanMapper implements rx.functions.Func1{
    final SyncService service;
    UnzipAndCleanMapper(SyncService syncService) {
        this.service = syncService;
    }

    @Override
    public Object call(Object o) {
        return unzipAndClean((File) o);
    }

    public File unzipAndClean(File file) {
        File unzipServerFile = service.unzipServerFile(file);
        // The zip is deleted only if unzipping returns normally; when it throws, the file stays in
        // the cache.
        file.delete();//删除服务器返回的zip文件
        return unzipServerFile;
    }
}
