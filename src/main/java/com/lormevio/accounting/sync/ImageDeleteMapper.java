/*
 * Maps a ChargeImage to an Observable of Boolean: a null image gives a single false, and any other
 * image gives the DAO's exists result for its image id, checked with the service's application
 * context.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.db.ChargeImage;

class ImageDeleteMapper implements rx.functions.Func1{
    final ChargeImageDao imageRepository;
    final ImageSyncService service;
    ImageDeleteMapper(ImageSyncService service, ChargeImageDao imageRepository) {
        this.service = service;
        this.imageRepository = imageRepository;
    }

    @Override
    public Object call(Object o) {
        return removeImage((ChargeImage) o);
    }

    public rx.Observable<Boolean> removeImage(ChargeImage chargeImage) {
        // The null check comes first so getImageId is never called on null.
        return chargeImage == null ? rx.Observable.just(false) :
                imageRepository.exists(service.getApplicationContext(), chargeImage.getImageId());
    }
}
