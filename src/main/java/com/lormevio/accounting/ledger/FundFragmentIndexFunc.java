/*
 * Numbers the accounts by their current list position, writing each index into its item in place
 * and returning the same list object.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SortableItemData;

import java.util.List;

class FundFragmentIndexFunc implements rx.functions.Func1<List<SortableItemData>, List<SortableItemData>> {
    final FundFragment fragment;

    FundFragmentIndexFunc(FundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<SortableItemData> call(List<SortableItemData> sortableItemDataList) {
        // Indexes start at 0, so three items get 0, 1 and 2; an empty list passes through
        // unchanged.
        int i = 0;
        for (SortableItemData item : sortableItemDataList) {
            item.setSortIndex(i);
            i++;
        }
        return sortableItemDataList;
    }

}
