/*
 * Writes the user given at construction into a JSON file in the service's cache directory and
 * emits that file. The user goes into a SyncJsonObject as a one-element user list, which Gson
 * writes with dates as year-month-day hour:minute:second.millis. The file name carries the local
 * date and time to the second, and an existing file with the same name is overwritten. I/O errors
 * go to onError, and the writer is closed in every case.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

class UserBackupWriter implements rx.Observable.OnSubscribe {
    final SyncService service;
    final User user;

    UserBackupWriter(SyncService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public void call(Object subscriber) {
        writeBackupFile((Subscriber<? super File>) subscriber);
    }

    public void writeBackupFile(Subscriber<? super File> subscriber) {
        SyncJsonObject syncItem = new SyncJsonObject();
        syncItem.setUserList(Arrays.asList(user));
        String fileName = "sync_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".json";
        File file;
        FileWriter writer = null;
        try {
            file = new File(service.getCacheDir(), fileName);
            writer = new FileWriter(file, false);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
            gson.toJson(syncItem, writer);
            writer.flush();
            // onNext is sent only after flush, so the content is fully written when a subscriber
            // reads the file.
            subscriber.onNext(file);
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        } finally {
            AppUtils.closeQuietly(writer);
        }
    }
}
