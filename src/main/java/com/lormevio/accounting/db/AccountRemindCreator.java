/*
 * Android Parcelable factory behind AccountRemind.CREATOR: it rebuilds instances through the
 * protected Parcel constructor and allocates typed arrays.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

class AccountRemindCreator implements Parcelable.Creator<AccountRemind> {
    @Override
    public AccountRemind createFromParcel(Parcel source) {
        return new AccountRemind(source);
    }

    @Override
    public AccountRemind[] newArray(int size) {
        return new AccountRemind[size];
    }
}
