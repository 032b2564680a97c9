/*
 * On subscription, sets the status column to 1 on every charge image row, then emits all rows and
 * completes. OnChargeImageUploadOk deletes a row only when its status is 1, and
 * InsertOrUpdateChargeImage resets the status to 0. An image saved after this call is therefore
 * kept until something marks it 1 again.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.List;

class GetAllImageNamesToUpload implements rx.Observable.OnSubscribe {
    final ChargeImageService imageService;
    final Context context;

    GetAllImageNamesToUpload(ChargeImageService chargeimageservice, Context context1) {
        imageService = chargeimageservice;
        context = context1;
    }

    @Override
    public void call(Object obj) {
        fetchAllNamesToUpload((rx.Subscriber) obj);
    }

    public void fetchAllNamesToUpload(rx.Subscriber<? super List<ChargeImage>> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<ChargeImage, String> imageDao = dbhelper.getChargeImageDao();
            com.j256.ormlite.stmt.UpdateBuilder<ChargeImage, String> updateBuilder = imageDao.updateBuilder();
            // No where clause is set, so the update touches the whole table.
            updateBuilder.updateColumnValue("istatus", Integer.valueOf(1));
            updateBuilder.update();
            subscriber.onNext(imageDao.queryForAll());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            imageService.logger.log("getAllImageNamesToUpload failed");
            subscriber.onError(sqlexception);
        }
    }
}
