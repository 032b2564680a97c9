/*
 * Exposes charge image storage as RxJava Observables, each built with Observable.create around one
 * of the OnSubscribe classes. No database work runs until a subscriber attaches, and it runs again
 * on each subscription. Every method passes only the application context to its helper.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.util.Logger;

import java.util.List;

public class ChargeImageService implements ChargeImageDao {
    Logger logger = new Logger();


    @Override
    public rx.Observable<Integer> insert(Context context, ChargeImage chargeImage) {
        final Context context1 = context.getApplicationContext();
        return  rx.Observable.create(new InsertOrUpdateChargeImage(this, chargeImage, context1));
    }

    @Override
    public rx.Observable<Integer> deleteByPath(Context context, String chargeImageId) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new DeleteChargeImage(this, context1, chargeImageId));
    }

    @Override
    public rx.Observable<ChargeImage> getByPath(Context context, String chargeImageId) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new GetChargeImageToUpload(this, context1, chargeImageId));
    }

    /**
     * The observable returned here deletes the image row when its status is 1 and emits whether it
     * did.
     */
    @Override
    public rx.Observable<Boolean> exists(Context context, String chargeImageId) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new OnChargeImageUploadOk(this, context1, chargeImageId));
    }

    /**
     * Subscribing marks every image row with status 1 before returning all of them.
     */
    @Override
    public rx.Observable<List<ChargeImage>> getAll(Context context) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new GetAllImageNamesToUpload(this, context1));
    }

}
