/*
 * Terminates the cache-write stream for the skin management screen: a successful write triggers
 * nothing further, and a failed write is only logged through the activity's logger.
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;

class SkinManageCacheWriteSubscriber extends Subscriber<Boolean> {
    final SkinManageActivity activity;

    SkinManageCacheWriteSubscriber(SkinManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean success) {
        handleCacheWrite(success);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.log.d("cache skin list file failed! ", e);
    }

    public void handleCacheWrite(Boolean success) {
    }
}
