package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Budget;

/**
 * Shows the budget being edited; operation type 1 marks the save as an edit.
 */
class BudgetEditLoadAction implements rx.functions.Action1<Budget> {
    final AddBudgetActivity activity;

    BudgetEditLoadAction(AddBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Budget budget) {
        // This is set before showBudget, so a later persistBudget saves the budget as an edit.
        budget.setOperationType(1);
        activity.showBudget(budget);
    }
}
