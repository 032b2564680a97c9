/*
 * Success handler that casts a single BudgetSpendData and shows it through
 * BudgetDetailActivity.showBudget; it handles one item, not a list.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.BudgetSpendData;

import rx.functions.Action1;

class BudgetSpendItemSubscriber implements Action1 {
    final BudgetDetailActivity activity;

    BudgetSpendItemSubscriber(BudgetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleSpendData((BudgetSpendData) o);
    }

    public void handleSpendData(BudgetSpendData spend) {
        activity.showBudget(spend);
    }
}
