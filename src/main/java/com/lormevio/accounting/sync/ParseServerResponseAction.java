/*
 * Parses the server's JSON reply from a file into a SyncJsonObject each time a subscriber
 * attaches, then either emits it and completes or signals an error. Any code other than 1 counts
 * as an error, and code -2000 also clears the user's books data before the error is sent. The
 * reader is closed in the finally block on every path.
 */
package com.lormevio.accounting.sync;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

class ParseServerResponseAction implements Observable.OnSubscribe<SyncJsonObject> {

    final SyncService syncService;
    final File jsonFile;
    final User user;

    ParseServerResponseAction(SyncService syncService, File jsonFile, User user) {
        this.syncService = syncService;
        this.jsonFile = jsonFile;
        this.user = user;
    }

    @Override
    public void call(Subscriber<? super SyncJsonObject> rxSubscriber) {
        parseServerResponse(rxSubscriber);
    }

    public void parseServerResponse(Subscriber<? super SyncJsonObject> rxSubscriber) {

        FileReader reader = null;
        try {
            // A null file is reported through onError instead of being thrown, so the subscriber
            // still receives a terminal event.
            if (jsonFile == null) {
                rxSubscriber.onError(new RuntimeException("null json file"));
                return;
            }
            // This is the same date pattern that WriteJsonFileFunc uses when it writes sync JSON.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
            reader = new FileReader(jsonFile);
            SyncJsonObject responseJson = gson.fromJson(reader, SyncJsonObject.class);
            syncService.logger.debug("server json ->%s", responseJson);
            if (responseJson.getCode() != 1) {
                syncService.logger.error("mergeData failed! server code = %d, desc = %s",
                    responseJson.getCode(), responseJson.getDesc());
                if(responseJson.getCode() == -2000){
                    syncService.clearBooksData(user);
                }
                // Example: code 0 only logs and sends the error, while code -2000 clears books
                // data first; both end with a SyncException that carries the code and desc.
                rxSubscriber.onError(new SyncService.SyncException(
                    responseJson.getCode(), responseJson.getDesc()));
                return;
            }
            rxSubscriber.onNext(responseJson);
            rxSubscriber.onCompleted();
        } catch (FileNotFoundException e) {
            syncService.logger.error("mergeData failed! No json file ?", e);
        } finally {
            AppUtils.closeQuietly(reader);
        }
    }
}
