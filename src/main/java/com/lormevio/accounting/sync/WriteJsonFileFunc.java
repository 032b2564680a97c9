/*
 * Serializes a SyncJsonObject with Gson into a new file in the service's cache directory and
 * returns that file. An IOException becomes a RuntimeException, and the writer is closed in every
 * case.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class WriteJsonFileFunc implements rx.functions.Func1<SyncJsonObject, File> {

    final SyncService syncService;

    WriteJsonFileFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public File call(SyncJsonObject syncJsonObject) {
        return writeJsonFile(syncJsonObject);
    }

    public File writeJsonFile(SyncJsonObject syncJsonObject) {
        File file;
        FileWriter writer = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            // The name uses the current time to the second, as sync_ plus yyyyMMdd_HHmmss plus
            // .json, so two calls within the same second get the same name.
            String fileName = "sync_" + sdf.format(new Date()) + ".json";
            syncService.logger.debug("sync json ->%s", syncJsonObject);
            file = new File(syncService.getCacheDir(), fileName);
            // The append flag is false, so an existing file with that name is truncated and
            // overwritten.
            writer = new FileWriter(file, false);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
            gson.toJson(syncJsonObject, writer);
            writer.flush();
        } catch (IOException e) {
            throw new RuntimeException("生成json文件失败！", e);
        } finally {
            AppUtils.closeQuietly(writer);
        }
        return file;
    }
}
