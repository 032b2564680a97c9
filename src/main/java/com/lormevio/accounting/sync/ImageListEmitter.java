/*
 * Turns a fixed list of ChargeImage records into an Rx stream: on subscription each element is
 * pushed in list order, then completion is signalled.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

class ImageListEmitter implements rx.Observable.OnSubscribe {
    final ImageListMapper owner;
    final List images;
    ImageListEmitter(ImageListMapper imageListMapper, List chargeImageList) {
        this.owner = imageListMapper;
        this.images = chargeImageList;
    }

    @Override
    public void call(Object o) {
        emitImages((Subscriber<? super ChargeImage>) o);
    }

    /**
     * An empty list completes at once with no items; each subscription replays the whole list.
     */
    public void emitImages(Subscriber<? super ChargeImage> subscriber) {
        for (ChargeImage chargeImage : (List<ChargeImage>)images) {
            subscriber.onNext(chargeImage);
        }
        subscriber.onCompleted();
    }
}
