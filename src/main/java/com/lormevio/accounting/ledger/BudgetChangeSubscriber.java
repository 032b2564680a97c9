package com.lormevio.accounting.ledger;

import android.content.Intent;

import com.lormevio.accounting.model.CountHolder;

/**
 * After a budget is saved or deleted, the budget screens reload (CountHolder), a sync is
 * scheduled and the page closes. An edit, opened from the budget detail, goes back to the
 * overview (its onNewIntent reloads), so the detail of the old figures does not stay open.
 */
class BudgetChangeSubscriber extends rx.Subscriber<Integer> {
    final AddBudgetActivity activity;

    BudgetChangeSubscriber(AddBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Integer count) {
        // Posts the count returned by the insert or delete.
        JZApp.getAppState().post(new CountHolder(count));
        JZApp.scheduleDelayedTask();
        if (activity.isEditMode) {
            activity.startActivity(new Intent(activity, BudgetActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        activity.finish();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The page stays open on error, so the input is kept.
        activity.showToast("保存失败");
    }
}
