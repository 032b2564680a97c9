/*
 * Reads a cached skin configuration from a file with Gson and emits it to an RxJava subscriber as
 * one item followed by completion. When the file is missing or is not a regular file, it emits
 * null rather than an error, so subscribers must accept a null response.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinConfigResponse;
import com.lormevio.accounting.util.AppUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import rx.Observable;
import rx.Subscriber;

class SkinCacheReadAction implements Observable.OnSubscribe {
    final File cacheFile;
    final SkinListActivity activity;

    SkinCacheReadAction(SkinListActivity activity, File cacheFile) {
        this.activity = activity;
        this.cacheFile = cacheFile;
    }

    @Override
    public void call(Object subscriber) {
        readCacheFile((Subscriber<SkinConfigResponse>) subscriber);
    }

    public void readCacheFile(Subscriber<? super SkinConfigResponse> s) {
        if (cacheFile.exists() && cacheFile.isFile()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                SkinConfigResponse configResponse = new Gson()
                        .fromJson(new InputStreamReader(fis), SkinConfigResponse.class);
                s.onNext(configResponse);
                s.onCompleted();
            } catch (FileNotFoundException e) {
                // The file can still fail to open after the existence check passed. That case
                // reaches the subscriber as a NullPointerException with a fixed message, not the
                // original exception.
                s.onError(new NullPointerException("no cache file found!"));
            } finally {
                AppUtils.closeQuietly(fis);
            }
        } else {
            s.onNext(null);
            s.onCompleted();
        }
    }
}
