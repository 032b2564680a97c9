/*
 * Indexes a list of item amounts by name so each can be looked up directly.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ItemAmountData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FundAccountListToMapFunc implements rx.functions.Func1<List<ItemAmountData>, Map<String, ItemAmountData>> {
    final FundAccountDetailActivity activity;

    FundAccountListToMapFunc(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, ItemAmountData> call(List<ItemAmountData> accounts) {
        // 将列表转化为Map
        Map<String, ItemAmountData> map = null;
        // A null list yields a null map, not an empty one, so downstream code receives null.
        if (accounts != null) {
            // Presized to the list length. Names are the keys, so when two items share a name the
            // later one replaces the earlier, and the map can end up smaller than the list.
            map = new HashMap<>(accounts.size());
            for (ItemAmountData item : accounts) {
                map.put(item.getName(), item);
            }
        }
        return map;
    }
}
