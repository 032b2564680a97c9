/*
 * Maps a ChargeImage to itself when ImageSyncService.syncImage returns 1 and to null for any other
 * result, so an image whose sync did not succeed becomes null.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.ChargeImage;

class SuccessfulImageFilter implements rx.functions.Func1{
    final ImageSyncService service;

    SuccessfulImageFilter(ImageSyncService service) {
        this.service = service;
    }

    @Override
    public Object call(Object o) {
        return filterSuccessfulImage((ChargeImage) o);
    }

    public ChargeImage filterSuccessfulImage(ChargeImage chargeImage) {
        return service.syncImage(chargeImage) != 1 ? null : chargeImage;
    }
}
