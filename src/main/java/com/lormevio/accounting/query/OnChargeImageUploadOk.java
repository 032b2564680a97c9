/*
 * On subscription, deletes one charge image row if its status is 1 and emits true; otherwise it
 * leaves the row and emits false, then completes. GetChargeImageToUpload and
 * GetAllImageNamesToUpload set status 1, and InsertOrUpdateChargeImage resets it to 0, so an image
 * saved again after being handed out survives this check.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

class OnChargeImageUploadOk implements rx.Observable.OnSubscribe {
    final ChargeImageService imageService;
    final String imageId;
    final Context context;

    OnChargeImageUploadOk(ChargeImageService chargeimageservice, Context context1, String id) {
        imageService = chargeimageservice;
        context = context1;
        imageId = id;
    }

    @Override
    public void call(Object obj) {
        confirmUploadOk((rx.Subscriber) obj);
    }

    public void confirmUploadOk(rx.Subscriber<? super Boolean> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<ChargeImage, String> imageDao = dbhelper.getChargeImageDao();
            // The row for this id must exist for the status check.
            if (((ChargeImage) ((com.j256.ormlite.dao.Dao) imageDao).queryForId((Object) imageId)).getStatus() == 1) {
                imageDao.deleteById(imageId);
                subscriber.onNext(Boolean.valueOf(true));
            } else
            {
                subscriber.onNext(Boolean.valueOf(false));
            }
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            imageService.logger.log("onChargeImageUploadOk failed");
            subscriber.onError(sqlexception);
        }
    }
}
