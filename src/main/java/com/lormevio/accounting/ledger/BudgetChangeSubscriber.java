package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.CountHolder;

/**
 * After a budget is saved or deleted, the budget screens reload (CountHolder), a sync is
 * scheduled and the page closes.
 */
class BudgetChangeSubscriber extends rx.Subscriber<Integer> {
    final AddBudgetActivity activity;

    BudgetChangeSubscriber(AddBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Integer count) {
        JZApp.getAppState().post(new CountHolder(count));
        JZApp.scheduleDelayedTask();
        activity.finish();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("保存失败");
    }
}
