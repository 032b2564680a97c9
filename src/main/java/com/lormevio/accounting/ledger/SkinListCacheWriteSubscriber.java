/*
 * Ends the cache-write stream for the skin list screen: a successful write is accepted with no
 * further action, and a failure is only logged through the activity's logger.
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;

class SkinListCacheWriteSubscriber extends Subscriber<Boolean> {
    final SkinListActivity activity;

    SkinListCacheWriteSubscriber(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean success) {
        onWritten(success);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.log.d("cache skin list file failed! ", e);
    }

    public void onWritten(Boolean success) {
    }
}
