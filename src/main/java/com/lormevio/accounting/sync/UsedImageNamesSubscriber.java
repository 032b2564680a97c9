/*
 * Takes the list of image names still in use and passes it, with the timestamp given at
 * construction, to ImageSyncService.cleanUnusedImages; a failed name query is only logged.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import java.util.List;

class UsedImageNamesSubscriber extends Subscriber {
    final ImageSyncService service;
    final long timestamp;

    UsedImageNamesSubscriber(ImageSyncService service, long timestamp) {
        this.service = service;
        this.timestamp = timestamp;
    }

    @Override
    public void onNext(Object o) {
        deleteUnusedImages((List<String>) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        service.logger.error("查询所有已使用的图片名出错！", throwable);
    }

    public void deleteUnusedImages(List<String> useImages) {
        // The same timestamp is used for every list this subscriber receives.
        service.cleanUnusedImages(useImages, timestamp);
    }
}
