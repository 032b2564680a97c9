/*
 * Maps each budget to an observable that does nothing until subscribed, then runs
 * BudgetPeriodEmitter to emit the renewal periods that follow that budget's end date.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

class BudgetPeriodExpander implements rx.functions.Func1 {

    final AutoBillGenerator syncer;

    BudgetPeriodExpander(AutoBillGenerator syncer) {
        this.syncer = syncer;
    }

    @Override
    public Object call(Object o) {
        return expandBudgets((Budget) o);
    }

    public rx.Observable<AutoBillGenerator.BudgetDate> expandBudgets(Budget budget) {
        return rx.Observable.create(new BudgetPeriodEmitter(this, budget));
    }
}
