package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Sets every image row to status 1 with no filter, then emits all of them for upload.
 */
class GetAllImageNamesToUpload implements c.bi.a_2 {
    final ChargeImageService imageService;
    final Context context;

    GetAllImageNamesToUpload(ChargeImageService chargeimageservice, Context context1) {
        imageService = chargeimageservice;
        context = context1;
    }

    @Override
    public void call(Object obj) {
        fetchAllNamesToUpload((c.cy) obj);
    }

    public void fetchAllNamesToUpload(c.cy<? super List<ChargeImage>> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<ChargeImage, String> imageDao = dbhelper.getChargeImageDao();
            com.a.a.g.s<ChargeImage, String> updateBuilder = imageDao.d();
            updateBuilder.a("istatus", Integer.valueOf(1));
            // All rows are flagged before reading, so the emitted list and the stored status
            // agree.
            updateBuilder.b();
            subscriber.onNext(imageDao.b());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            imageService.logger.log("getAllImageNamesToUpload failed");
            subscriber.onError(sqlexception);
        }
    }
}
