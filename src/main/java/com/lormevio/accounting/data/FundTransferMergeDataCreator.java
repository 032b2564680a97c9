/*
 * Rebuilds FundTransferMergeData from a parcel through its Parcel constructor and sizes typed
 * arrays for it, following the same delegating pattern as the other creators here. New arrays hold
 * only nulls.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

final class FundTransferMergeDataCreator implements Parcelable.Creator<FundTransferMergeData> {
    @Override
    public FundTransferMergeData createFromParcel(Parcel in) {
        return readFundTransferMergeData(in);
    }

    @Override
    public FundTransferMergeData[] newArray(int size) {
        return newFundTransferMergeDataArray(size);
    }

    public FundTransferMergeData readFundTransferMergeData(Parcel in) {
        return new FundTransferMergeData(in);
    }
    public FundTransferMergeData[] newFundTransferMergeDataArray(int size) {
        return new FundTransferMergeData[size];
    }

}
