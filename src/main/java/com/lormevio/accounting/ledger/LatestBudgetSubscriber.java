/*
 * Takes the first Budget of an emitted list and turns it into a navigation period on
 * BudgetDetailActivity: a TitledCountData with the formatted start and end dates, type and budget
 * id, after which the arrows are refreshed.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.TitledCountData;
import com.lormevio.accounting.db.Budget;

import java.util.List;

import rx.Subscriber;

class LatestBudgetSubscriber extends Subscriber {
    final BudgetDetailActivity activity;
    /**
     * True stores the period into prevPeriod, and false stores it into nextPeriod.
     */
    final boolean isCurrentBudget;

    LatestBudgetSubscriber(BudgetDetailActivity activity, boolean isCurrentBudget) {
        this.activity = activity;
        this.isCurrentBudget = isCurrentBudget;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // Failures are only logged; both periods and the arrows keep their current state.
        activity.logger.error("loadLatestBudget failed!", throwable);
    }

    @Override
    public void onNext(Object o) {
        handleBudgetList((List<Budget>) o);
    }

    public void handleBudgetList(List<Budget> budgets) {
        Budget budget;
        // A null or empty list changes nothing, not even the arrows. Only element 0 is used,
        // whatever the list size.
        if (budgets != null && budgets.size() > 0) {
            budget = budgets.get(0);
            TitledCountData data = new TitledCountData(activity.dateFormat.format(budget.getStartDate()), activity.dateFormat.format(budget.getEndDate()),
                    budget.getType(), budget.getBudgetId());
            if (isCurrentBudget) {
                activity.prevPeriod = data;
            } else {
                activity.nextPeriod = data;
            }
            activity.updateNavArrows();
        }
    }
}
