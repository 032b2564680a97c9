/*
 * On any CountHolder event, calls BudgetActivity.unsubscribeAll. The holder's contents are
 * ignored, so every such event tears down the activity's subscriptions.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.CountHolder;

import rx.functions.Action1;

class BudgetRefreshSubscriber implements Action1 {
    final BudgetActivity activity;

    BudgetRefreshSubscriber(BudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleRefresh((CountHolder) o);
    }

    public void handleRefresh(CountHolder holder) {
        activity.unsubscribeAll();
    }
}
