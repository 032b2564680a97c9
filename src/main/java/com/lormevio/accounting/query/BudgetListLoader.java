package com.lormevio.accounting.query;

import android.content.Context;

import c.bi;
import c.cy;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * budgetId is looked up as a budget primary key. Results are limited to three budgets of the same
 * type, user and books whose start date is on or before now.
 */
class BudgetListLoader implements bi.a_2 {

    final BudgetServiceImpl budgetService;
    final Context context;
    final String budgetId;
    final boolean inclusive;

    BudgetListLoader(final BudgetServiceImpl budgetService, final Context context, final String budgetId, final boolean inclusive) {
        this.budgetService = budgetService;
        this.context = context;
        this.budgetId = budgetId;
        this.inclusive = inclusive;
    }

    @Override
    public void call(Object o) {
        loadBudgetList((cy<? super List<Budget>>) o);
    }

    public void loadBudgetList(cy<? super List<Budget>> subscriber) {
        try {
            com.a.a.b.l<Budget, String> dao = DBHelper.getInstance(context).getBudgetDao();
            // If the id does not exist, budget is null and the next line throws
            // NullPointerException, which is not caught here.
            Budget budget = (Budget) ((com.a.a.b.l) dao).a((Object) budgetId);
            com.a.a.g.k<Budget, String> queryBuilder = dao.c();
            com.a.a.g.t<Budget, String> paramQueryBuilder = queryBuilder.p();
            // The two branches use different comparisons on cedate against the budget's end date,
            // chosen by the inclusive flag.
            if (inclusive) {
                paramQueryBuilder.e("cedate", budget.getEndDate());
            } else {
                paramQueryBuilder.c("cedate", budget.getEndDate());
            }
            paramQueryBuilder.a("itype", budget.getType())
                    .g("operatortype", 2)
                    .a("cbooksid", budget.getBooksType())
                    .a("cuserid", budget.getUser())
                    .e("csdate", new Date())
                    .a(6);
            // Sort direction on cedate flips with inclusive: descending when inclusive is set,
            // ascending otherwise.
            queryBuilder.a("cedate", !inclusive);
            queryBuilder.a(Long.valueOf(3L));
            subscriber.onNext(queryBuilder.h());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
