/*
 * Turns a list of ItemAmountData into a map keyed by each item's name, with the map kept in list
 * order.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ItemAmountData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BillFlatMapper implements rx.functions.Func1 {
    final FormBillFlowActivity activity;

    BillFlatMapper(FormBillFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        List<ItemAmountData> amountData = (List<ItemAmountData>) o;
        return toMapByKey(amountData);
    }

    /**
     * Null input gives null rather than an empty map. With a duplicate name, the later item
     * replaces the earlier value, but LinkedHashMap keeps the key at its first position. For
     * example, names A, B, A yield two entries, A then B, where A holds the third item.
     */
    public Map<String, ItemAmountData> toMapByKey(List<ItemAmountData> dataList) {
        Map<String, ItemAmountData> dataMap;
        if (dataList == null) {
            dataMap = null;
        } else {
            dataMap = new LinkedHashMap<>(dataList.size());
            for (ItemAmountData item : dataList) {
                dataMap.put(item.getName(), item);
            }
        }

        return dataMap;
    }
}
