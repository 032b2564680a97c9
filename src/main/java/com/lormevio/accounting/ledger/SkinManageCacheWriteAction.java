/*
 * Writes the given skin configuration as JSON to skinList.json in the skin management activity's
 * cache directory. It then emits true and completes, or passes any IOException from opening or
 * writing to the subscriber's onError.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinConfigResponse;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

class SkinManageCacheWriteAction implements Observable.OnSubscribe {
    final SkinConfigResponse skinList;
    final SkinManageActivity activity;

    SkinManageCacheWriteAction(SkinManageActivity activity, SkinConfigResponse skinList) {
        this.activity = activity;
        this.skinList = skinList;
    }

    @Override
    public void call(Object object) {
        writeCacheFile((Subscriber<? super Boolean>) object);
    }

    public void writeCacheFile(Subscriber<? super Boolean> s) {
        File cacheFile = new File(activity.getCacheDir(), "skinList.json");
        BufferedWriter writer = null;
        try {
            // FileWriter truncates the file, so every call rewrites the whole cache rather than
            // adding to it.
            writer = new BufferedWriter(new FileWriter(cacheFile));
            new Gson().toJson(skinList, writer);
            s.onNext(true);
            s.onCompleted();
        } catch (IOException e) {
            s.onError(e);
        } finally {
            okhttp3.internal.Util.closeQuietly(writer);
        }
    }
}
