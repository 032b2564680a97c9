/*
 * Maps a list of ChargeImage to an Observable that emits its elements one by one through
 * ImageListEmitter; emission starts only on subscription.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

class ImageListMapper implements rx.functions.Func1{
    final ImageSyncService service;

    ImageListMapper(ImageSyncService service) {
        this.service = service;
    }

    @Override
    public Object call(Object o) {
        return toImageObservable((List<ChargeImage>) o);
    }

    public rx.Observable<ChargeImage> toImageObservable(List<ChargeImage> chargeImageList) {
        return rx.Observable.create(new ImageListEmitter(this,chargeImageList));
    }
}
