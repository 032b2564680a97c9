/*
 * Android Parcelable factory behind AutoConfig.CREATOR: it rebuilds instances through the
 * protected Parcel constructor and allocates typed arrays.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

class AutoConfigCreator implements Parcelable.Creator<AutoConfig> {
    @Override
    public AutoConfig createFromParcel(Parcel source) {
        return new AutoConfig(source);
    }

    @Override
    public AutoConfig[] newArray(int size) {
        return new AutoConfig[size];
    }
}
