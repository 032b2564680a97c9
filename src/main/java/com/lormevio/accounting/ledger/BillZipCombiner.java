/*
 * Pairs a name-keyed amount map with a list of ChargeItemData into a single BillFlowGroup; the map
 * is the first argument and the list the second. It makes no other changes to either.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ItemAmountData;

import java.util.List;
import java.util.Map;

class BillZipCombiner implements rx.functions.Func2<Map<String, ItemAmountData>, List<ChargeItemData>, FormBillFlowActivity.BillFlowGroup> {
    final FormBillFlowActivity activity;

    BillZipCombiner(FormBillFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public FormBillFlowActivity.BillFlowGroup call(Map<String, ItemAmountData> categories, List<ChargeItemData> billItems) {
        return new FormBillFlowActivity.BillFlowGroup(categories, billItems);
    }
}
