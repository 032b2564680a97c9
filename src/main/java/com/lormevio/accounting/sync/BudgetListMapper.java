/*
 * Maps a list of Budget to an Observable that emits its elements one by one through
 * BudgetListEmitter; nothing runs until that Observable is subscribed.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import java.util.List;

class BudgetListMapper implements rx.functions.Func1{
    final AutoBillGenerator dataSync;
    BudgetListMapper(AutoBillGenerator dataSync) {
        this.dataSync = dataSync;
    }

    @Override
    public Object call(Object o) {
        return toBudgetObservable((List<Budget>) o);
    }

    public rx.Observable<Budget> toBudgetObservable(List<Budget> budgetList) {
        return rx.Observable.create(new BudgetListEmitter(this,budgetList));
    }
}
