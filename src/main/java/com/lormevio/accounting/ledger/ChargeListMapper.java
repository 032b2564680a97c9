/*
 * RxJava mapping step that turns a flat list of charge records into the day-grouped bill list the
 * account fragment displays, leaving the grouping itself to BillListItem.groupByDay.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.data.ChargeItemData;

import java.util.List;

import rx.functions.Func1;

class ChargeListMapper implements Func1 {
    final AccountFragment fragment;

    ChargeListMapper(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object o) {
        return toChargeGroups((List<ChargeItemData>) o);
    }

    public List<BillListItem> toChargeGroups(List<ChargeItemData> items) {
        return BillListItem.groupByDay(items);
    }
}
