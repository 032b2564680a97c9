package com.lormevio.accounting.sync;

import c.cy;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

/**
 * Emits each image in list order, then completes. An empty list completes immediately.
 */
class ImageListEmitter implements c.bi.a_2 {
    final ImageListMapper owner;
    final List images;
    ImageListEmitter(ImageListMapper imageListMapper, List chargeImageList) {
        this.owner = imageListMapper;
        this.images = chargeImageList;
    }

    @Override
    public void call(Object o) {
        emitImages((cy<? super ChargeImage>) o);
    }

    public void emitImages(cy<? super ChargeImage> subscriber) {
        for (ChargeImage chargeImage : (List<ChargeImage>)images) {
            subscriber.onNext(chargeImage);
        }
        subscriber.onCompleted();
    }
}
