/*
 * Rebuilds BudgetSpendData from a parcel by calling its protected Parcel constructor, which is
 * reachable from this package. It also makes typed arrays for Android's Parcelable machinery,
 * whose slots all start null.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

final class BudgetSpendDataCreator implements Parcelable.Creator<BudgetSpendData> {
    @Override
    public BudgetSpendData createFromParcel(Parcel in) {
        return readBudgetSpendData(in);
    }

    @Override
    public BudgetSpendData[] newArray(int size) {
        return newBudgetSpendDataArray(size);
    }

    public BudgetSpendData readBudgetSpendData(Parcel in) {
        return new BudgetSpendData(in);
    }

    public BudgetSpendData[] newBudgetSpendDataArray(int size) {
        return new BudgetSpendData[size];
    }

}
