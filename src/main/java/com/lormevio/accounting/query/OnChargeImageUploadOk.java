package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

/**
 * Removes an image row after upload, but only when it is still status 1.
 */
class OnChargeImageUploadOk implements c.bi.a_2 {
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
        confirmUploadOk((c.cy) obj);
    }

    public void confirmUploadOk(c.cy<? super Boolean> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<ChargeImage, String> imageDao = dbhelper.getChargeImageDao();
            // A status other than 1, such as 0 after a re-insert, means the image changed since it
            // was handed out. The row is then kept and false is emitted.
            if (((ChargeImage) ((com.a.a.b.l) imageDao).a((Object) imageId)).getStatus() == 1) {
                imageDao.k(imageId);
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
