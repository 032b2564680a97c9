/*
 * Android Parcelable factory behind BillType.CREATOR: it rebuilds instances through the protected
 * Parcel constructor and allocates typed arrays.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

class BillTypeCreator implements Parcelable.Creator<BillType> {
    @Override
    public BillType createFromParcel(Parcel source) {
        return new BillType(source);
    }

    @Override
    public BillType[] newArray(int size) {
        return new BillType[size];
    }
}
