package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SortableItemData;

import java.util.List;

class AccountCountAction implements c.d.c_2<List<SortableItemData>> {
    final AddFundAccountActivity activity;

    AccountCountAction(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(List<SortableItemData> sortableItemDatas) {
        this.updateAccountCount(sortableItemDatas);
    }

    public void updateAccountCount(List<SortableItemData> sortableItemDatas) {
        // Stores the account count, which the delete guard reads later.
        activity.state = sortableItemDatas.size();
    }
}
