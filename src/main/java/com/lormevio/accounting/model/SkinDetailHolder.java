/*
 * Wraps one SkinDetailData in a final field that the constructor sets once.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.data.SkinDetailData;

public class SkinDetailHolder {

    public final SkinDetailData skinDetail;

    public SkinDetailHolder(SkinDetailData skinDetail) {
        this.skinDetail = skinDetail;
    }
}
