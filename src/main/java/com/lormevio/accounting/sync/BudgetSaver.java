/*
 * Maps each BudgetDate to the Integer observable from the budget DAO's updateBudgets, called with
 * the stored context, the pair's budget and start date, and true; RowCountSubscriber sums such
 * Integers.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;

class BudgetSaver implements rx.functions.Func1 {

    final AutoBillGenerator syncer;

    final Context context;

    BudgetSaver(AutoBillGenerator syncer, Context context) {
        this.syncer = syncer;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return saveBudgets((AutoBillGenerator.BudgetDate) o);
    }

    public rx.Observable<Integer> saveBudgets(AutoBillGenerator.BudgetDate budgetDate) {
        return DaoProvider.getInstance().getBudgetDao().updateBudgets(context, budgetDate.budget, budgetDate.date, true);
    }
}
