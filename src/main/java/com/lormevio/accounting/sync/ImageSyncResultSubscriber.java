/*
 * Subscriber for Boolean results that ignores them: onNext only casts each item to Boolean, and
 * completion, errors and handleResult do nothing.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

class ImageSyncResultSubscriber extends Subscriber {
    final ImageSyncService service;

    ImageSyncResultSubscriber(ImageSyncService service) {
        this.service = service;
    }

    @Override
    public void onNext(Object o) {
        handleResult((Boolean) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    public void handleResult(Boolean result) {

    }
}
