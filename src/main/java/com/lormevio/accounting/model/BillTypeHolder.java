package com.lormevio.accounting.model;

import android.support.annotation.aa;

import com.lormevio.accounting.db.BillType;

/**
 * Holds one BillType that may be null, and unlike the other holders it can be replaced later.
 */
public class BillTypeHolder {

    private BillType billType;

    public BillTypeHolder(@aa BillType billType) {
        this.billType = billType;
    }

    @aa
    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }
}
