/*
 * Filter predicate for an Rx stream of budgets: it casts each item to Budget and lets through only
 * those whose state equals 1.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

class ActiveBudgetFilter implements rx.functions.Func1 {

    final AutoBillGenerator syncer;

    ActiveBudgetFilter(AutoBillGenerator syncer) {
        this.syncer = syncer;
    }

    @Override
    public Object call(Object o) {
        return isActive((Budget) o);
    }

    public Boolean isActive(Budget budget) {
        return budget.getState() == 1;
    }
}
