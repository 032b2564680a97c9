/*
 * Receives the budget update result from an Rx stream as an Integer and only logs it: the value at
 * debug level, a failure with its throwable; completion does nothing.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.Logger;

class AccountBudgetSubscriber extends rx.Subscriber {

    final AccountFragment fragment;

    AccountBudgetSubscriber(AccountFragment accountFragment) {
        fragment = accountFragment;
    }

    @Override
    public void onNext(Object o) {
        // The cast assumes the stream emits Integer values.
        showBudgetResult((Integer) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        new Logger().error("updateBudget failed ->", e);
    }

    public void showBudgetResult(Integer result) {
        new Logger().debug("integer ->" + result);
    }
}
