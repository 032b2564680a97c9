/*
 * Rebuilds SkinDetailData from a Parcel through its Parcel constructor and makes typed arrays. The
 * raw Creator methods delegate to the typed ones.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SkinDetailDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createDetail(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDetailArray(size);
    }

    public SkinDetailData createDetail(Parcel source) {
        return new SkinDetailData(source);
    }

    public SkinDetailData[] newDetailArray(int size) {
        return new SkinDetailData[size];
    }
}
