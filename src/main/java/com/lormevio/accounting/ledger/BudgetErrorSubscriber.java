/*
 * Error handler for BudgetActivity's budget load: any Throwable, once cast, leads only to the
 * "读取预算数据失败" toast and is neither logged nor inspected.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class BudgetErrorSubscriber implements Action1 {
    final BudgetActivity activity;

    BudgetErrorSubscriber(BudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleError((Throwable) o);
    }

    public void handleError(Throwable throwable) {
        activity.showToast("读取预算数据失败");
    }
}
