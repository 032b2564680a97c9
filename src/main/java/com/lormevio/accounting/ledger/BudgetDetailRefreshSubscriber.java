/*
 * On a CountHolder event, reloads BudgetDetailActivity from its current intent. The holder's
 * contents are not read, so any CountHolder triggers the same full reload.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.CountHolder;

import rx.functions.Action1;

class BudgetDetailRefreshSubscriber implements Action1 {
    final BudgetDetailActivity activity;

    BudgetDetailRefreshSubscriber(BudgetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleRefresh((CountHolder) o);
    }

    public void handleRefresh(CountHolder holder) {
        activity.loadFromIntent(activity.getIntent());
    }
}
