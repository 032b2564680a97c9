/*
 * Removes a charge image row and clears the image and thumbnail names on the user charge whose id
 * equals the image id. It then emits the sum of both affected row counts and completes. On an
 * SQLException it logs and forwards the error to the subscriber instead of emitting.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

class DeleteChargeImage implements rx.Observable.OnSubscribe {
    final ChargeImageService imageService;
    final String imageId;
    final Context context;

    DeleteChargeImage(ChargeImageService chargeimageservice, Context context1, String id) {
        imageService = chargeimageservice;
        context = context1;
        imageId = id;
    }

    @Override
    public void call(Object obj) {
        delete((rx.Subscriber) obj);
    }

    public void delete(rx.Subscriber<? super Integer> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            int deleted = dbhelper.getChargeImageDao().deleteById(imageId);
            // The sum is, for example, 1 deleted image plus 1 cleared charge row, giving 2; it is
            // 0 when neither row exists.
            subscriber.onNext(Integer.valueOf(dbhelper.getUserChargeDao().updateRaw("update bk_user_charge set cimgurl = null, thumburl = null where ichargeid = ? ", new String[] {
                imageId
            }) + deleted));
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            imageService.logger.log("deleteChargeImage failed");
            subscriber.onError(sqlexception);
        }
    }
}
