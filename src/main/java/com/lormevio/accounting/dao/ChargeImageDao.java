/*
 * Access to ChargeImage records by file path: list, insert, delete, fetch and an existence check.
 * Every call returns an Observable.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

public interface ChargeImageDao {

    Observable<List<ChargeImage>> getAll(Context mContext);

    Observable<Integer> insert(Context mContext, ChargeImage image);

    Observable<Integer> deleteByPath(Context mContext, String imagePath);

    Observable<ChargeImage> getByPath(Context mContext, String imagePath);

    /**
     * The existence check is an Observable Boolean rather than a fetch of the record.
     */
    Observable<Boolean> exists(Context mContext,String imagePath);

}
