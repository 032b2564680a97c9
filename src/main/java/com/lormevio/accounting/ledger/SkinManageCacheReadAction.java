/*
 * Reads the cached skin configuration for the skin management screen from a file with Gson and
 * emits it as one item followed by completion. If the file is missing or is not a regular file,
 * null is emitted instead, so the subscriber must handle a null response.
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

class SkinManageCacheReadAction implements Observable.OnSubscribe {
    final File file;
    final SkinManageActivity activity;

    SkinManageCacheReadAction(SkinManageActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void call(Object subscriber) {
        readCacheFile((Subscriber<SkinConfigResponse>) subscriber);
    }

    public void readCacheFile(Subscriber<? super SkinConfigResponse> s) {
        if (file.exists() && file.isFile()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                SkinConfigResponse configResponse = new Gson()
                        .fromJson(new InputStreamReader(fis), SkinConfigResponse.class);
                s.onNext(configResponse);
                s.onCompleted();
            } catch (FileNotFoundException e) {
                // Opening can still fail after the existence check. The subscriber then gets a
                // NullPointerException with a fixed message in place of the original exception.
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
