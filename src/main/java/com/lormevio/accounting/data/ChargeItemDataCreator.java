/*
 * Rebuilds ChargeItemData from a parcel through its protected Parcel constructor, which this
 * package can reach, and sizes typed arrays whose slots all start null.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ChargeItemDataCreator implements Parcelable.Creator<ChargeItemData> {
    @Override
     public ChargeItemData createFromParcel(Parcel in) {
        return readChargeItemData(in);
    }

    @Override
     public ChargeItemData[] newArray(int size) {
        return newChargeItemDataArray(size);
    }

    public ChargeItemData readChargeItemData(Parcel in) {
        return new ChargeItemData(in);
    }

    public ChargeItemData[] newChargeItemDataArray(int size) {
        return new ChargeItemData[size];
    }

}
