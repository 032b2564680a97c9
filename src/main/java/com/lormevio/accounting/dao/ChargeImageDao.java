package com.lormevio.accounting.dao;

import android.content.Context;

import c.bi;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

/**
 * Access to ChargeImage rows, keyed by image path.
 */
public interface ChargeImageDao {

    bi<List<ChargeImage>> getAll(Context mContext);

    bi<Integer> insert(Context mContext, ChargeImage image);

    bi<Integer> deleteByPath(Context mContext, String imagePath);

    bi<ChargeImage> getByPath(Context mContext, String imagePath);

    /**
     * Reports whether an entry for the path exists, without loading it.
     */
    bi<Boolean> exists(Context mContext,String imagePath);

}
