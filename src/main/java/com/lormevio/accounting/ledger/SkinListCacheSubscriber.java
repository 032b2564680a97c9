/*
 * Receives the skin configuration read from the cache file and passes its skin list to the skin
 * list activity's handleLatestSkinList. It does so only while the injected loadSuccess flag is
 * false. Both flags are passed in, so other code holding the same instances sees and controls
 * them.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinConfigResponse;
import com.lormevio.accounting.data.SkinDetailData;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;

class SkinListCacheSubscriber extends Subscriber<SkinConfigResponse> {
    final AtomicBoolean loadSuccess;
    final AtomicBoolean cacheFinish;
    final SkinListActivity activity;

    SkinListCacheSubscriber(SkinListActivity activity, AtomicBoolean loadSuccess, AtomicBoolean cacheFinish) {
        super();
        this.activity = activity;
        this.loadSuccess = loadSuccess;
        this.cacheFinish = cacheFinish;
    }

    @Override
    public void onNext(SkinConfigResponse response) {
        handleCachedSkinList(response);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.log.d("loadSkinList from cache failed!", e);
    }

    public void handleCachedSkinList(SkinConfigResponse configResponse) {
        // Once loadSuccess is true, the cached response is dropped and cacheFinish is left
        // unchanged. Otherwise cacheFinish is set even when the response is null because no cache
        // file existed.
        if (!loadSuccess.get()) {
            cacheFinish.set(true);
            if (configResponse != null) {
                List<SkinDetailData> skinList = configResponse.getResults().getSkins();
                activity.handleLatestSkinList(skinList);
            }
        }
    }
}
