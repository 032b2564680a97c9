/*
 * Handles a tap on one bill-type cell by asking the owning BillTypeAdapter to select the bill
 * whose BillType id matches the one captured when the row was bound.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.db.BillType;

class BillTypeClickListener implements android.view.View.OnClickListener {
    final BillTypeAdapter adapter;
    final BillType billType;

    BillTypeClickListener(BillTypeAdapter owner, BillType billType) {
        this.adapter = owner;
        this.billType = billType;
    }

    @Override
    public void onClick(View v) {
        adapter.selectBillType(billType);
    }
}
