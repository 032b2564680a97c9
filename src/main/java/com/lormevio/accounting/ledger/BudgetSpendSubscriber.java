/*
 * Fills BudgetActivity's budget cards from a list of BudgetSpendData, choosing a card slot from
 * each item's sort order, and finishes the activity when the list is empty.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.BudgetSpendData;

import java.util.List;

import rx.functions.Action1;

class BudgetSpendSubscriber implements Action1 {
    final BudgetActivity activity;

    BudgetSpendSubscriber(BudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleSpendList((List<BudgetSpendData>) o);
    }

    public void handleSpendList(List<BudgetSpendData> spends) {
        int sortOrders;
        for (BudgetSpendData data : spends) {
            sortOrders = data.getSortOrder();
            // Sort orders 0 and 1 map to slots 0 and 1. Any other value, for example 2 or -1, goes
            // to slot 2, so two such items both update slot 2 in list order.
            if (sortOrders == 0) {
                activity.updateBudgetCard(0, data);
            } else if (sortOrders == 1) {
                activity.updateBudgetCard(1, data);
            } else {
                activity.updateBudgetCard(2, data);
            }
        }
        // The cards are filled before this check. An empty list skips the loop and only closes the
        // screen.
        if (spends.size() == 0) {
            //无预算则不显示
            activity.finish();
        }
    }
}
