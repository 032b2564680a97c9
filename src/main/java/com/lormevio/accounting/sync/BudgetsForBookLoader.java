/*
 * Rx function that takes a BooksType and returns the DAO query for the budgets of that book, using
 * the Context given at construction.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;

import java.util.List;

class BudgetsForBookLoader implements rx.functions.Func1{
    final AutoBillGenerator dataSync;
    final Context context;
    BudgetsForBookLoader(AutoBillGenerator dataSync, Context context) {
        this.dataSync = dataSync;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return loadBudgetsForBook((BooksType) o);
    }

    public rx.Observable<List<Budget>> loadBudgetsForBook(BooksType booksType) {
        // The user passed to the DAO comes from the book itself, so a null BooksType fails here
        // with NullPointerException before any query starts.
        return DaoProvider.getInstance().getBudgetDao()
                .getBooksBudgets(context, booksType.getUser(), booksType);
    }
}
