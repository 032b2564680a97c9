/*
 * A Parcel creator for SkinDetailData.Images. createFromParcel calls the Images Parcel
 * constructor, and newArray returns a typed Images array, which Java accepts as Object[].
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SkinImagesCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createImages(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newImagesArray(size);
    }

    public SkinDetailData.Images createImages(Parcel source) {
        return new SkinDetailData.Images(source);
    }

    public SkinDetailData.Images[] newImagesArray(int size) {
        return new SkinDetailData.Images[size];
    }
}
