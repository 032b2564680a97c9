package com.lormevio.accounting.ledger;

/**
 * Keeps the week, month and year amounts of the current budgets, which BudgetSaveSubscriber uses
 * to allow one budget per period.
 */
class BudgetTotalsAction implements rx.functions.Action1<double[]> {
    final AddBudgetActivity activity;

    BudgetTotalsAction(AddBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(double[] totals) {
        // Fixed order: index 0 to savedBudgetMoney, 1 to savedRemindMoney, 2 to savedRatio; a
        // shorter array throws.
        activity.savedBudgetMoney = totals[0];
        activity.savedRemindMoney = totals[1];
        activity.savedRatio = totals[2];
    }
}
