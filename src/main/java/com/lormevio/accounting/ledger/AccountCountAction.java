/*
 * Records how many items an observable emitted by storing the list size in the activity's state
 * field; FundAccountDeleteListener refuses a delete while that value is 1.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SortableItemData;

import java.util.List;

class AccountCountAction implements rx.functions.Action1<List<SortableItemData>> {
    final AddFundAccountActivity activity;

    AccountCountAction(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(List<SortableItemData> sortableItemDatas) {
        this.updateAccountCount(sortableItemDatas);
    }

    public void updateAccountCount(List<SortableItemData> sortableItemDatas) {
        activity.state = sortableItemDatas.size();
    }
}
