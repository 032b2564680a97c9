/*
 * On subscription, loads one charge image by id, sets its status to 1 if it is not already 1, and
 * emits the row as read back from the database. OnChargeImageUploadOk deletes a row only when its
 * status is 1, so handing an image out here lets a later confirmation remove it.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

class GetChargeImageToUpload implements rx.Observable.OnSubscribe {
    final ChargeImageService imageService;
    final String imageId;
    final Context context;

    GetChargeImageToUpload(ChargeImageService chargeimageservice, Context context1, String id) {
        imageService = chargeimageservice;
        context = context1;
        imageId = id;
    }

    @Override
    public void call(Object obj) {
        fetchForUpload((rx.Subscriber) obj);
    }

    public void fetchForUpload(rx.Subscriber<? super ChargeImage> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<ChargeImage, String> imageDao = dbhelper.getChargeImageDao();
            ChargeImage chargeimage = (ChargeImage) ((com.j256.ormlite.dao.Dao) imageDao).queryForId((Object) imageId);
            // The write is skipped when the status is already 1, which avoids an update that
            // changes nothing.
            if (chargeimage.getStatus() != 1) {
                chargeimage.setStatus(1);
                imageDao.update(chargeimage);
            }
            // Reading again emits the stored state rather than the in-memory object.
            subscriber.onNext((ChargeImage) ((com.j256.ormlite.dao.Dao) dbhelper.getChargeImageDao()).queryForId((Object) imageId));
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            imageService.logger.log("getChargeImageToUpload failed");
            subscriber.onError(sqlexception);
        }
    }
}
