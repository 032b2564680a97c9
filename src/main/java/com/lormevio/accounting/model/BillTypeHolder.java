/*
 * Holds one BillType, marked @Nullable on the constructor and the getter. setBillType replaces it
 * at any time, so the holder can be reused.
 */
package com.lormevio.accounting.model;

import android.support.annotation.Nullable;

import com.lormevio.accounting.db.BillType;

public class BillTypeHolder {

    private BillType billType;

    public BillTypeHolder(@Nullable BillType billType) {
        this.billType = billType;
    }

    @Nullable
    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }
}
