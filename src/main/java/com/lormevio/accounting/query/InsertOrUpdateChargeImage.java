/*
 * On subscription, saves a charge image and copies its image and thumbnail file names onto the
 * user charge whose id equals the image id. It then emits the sum of rows changed in both tables.
 * Saving sets the status to 0, so OnChargeImageUploadOk will not delete the row until
 * GetChargeImageToUpload or GetAllImageNamesToUpload sets it to 1 again.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;

class InsertOrUpdateChargeImage implements rx.Observable.OnSubscribe {
    final ChargeImageService imageService;
    final ChargeImage image;
    final Context context;

    InsertOrUpdateChargeImage(ChargeImageService chargeimageservice, ChargeImage chargeimage, Context context1) {
        imageService = chargeimageservice;
        image = chargeimage;
        context = context1;
    }

    @Override
    public void call(Object obj) {
        insertOrUpdate((rx.Subscriber) obj);
    }

    public void insertOrUpdate(rx.Subscriber<? super Integer> subscriber) {
        image.setUpdateTime(new Date());
        image.setStatus(0);
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            // createOrUpdate inserts a new image or overwrites the one with the same id.
            int changedLines = dbhelper.getChargeImageDao().createOrUpdate(image).getNumLinesChanged();
            String imageName = image.getImageName();
            String thumbImageName = image.getThumbImageName();
            // Only the file name part of each name is stored on the charge row. A name without
            // File.separator is stored whole.
            String imageFileName = imageName.substring(imageName.lastIndexOf(File.separator) + 1);
            // For example, "/data/img/a.jpg" becomes "a.jpg"; both names must be set before
            // subscribing.
            String thumbFileName = thumbImageName.substring(thumbImageName.lastIndexOf(File.separator) + 1);
            // With one image saved and one charge updated, the emitted count is 2; a missing
            // charge row adds 0.
            subscriber.onNext(Integer.valueOf(dbhelper.getUserChargeDao().updateRaw("update bk_user_charge set cimgurl = ?, thumburl = ? where ichargeid = ? ", new String[] {
                imageFileName, thumbFileName, image.getImageId()
            }) + changedLines));
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            imageService.logger.log("insertOrUpdateChargeImage failed");
            subscriber.onError(sqlexception);
        }
    }
}
