/*
 * Emits at most three budgets that lie next to a given budget in time and share its type, books
 * and user. call casts the subscriber and runs loadBudgetList. That method reads the reference
 * budget by id, filters on its end date and sends the subscriber either the list or the
 * SQLException.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

class BudgetListLoader implements Observable.OnSubscribe {

    final BudgetServiceImpl budgetService;
    final Context context;
    final String budgetId;
    /**
     * When true, picks budgets that end before the reference budget; when false, budgets that end
     * after it.
     */
    final boolean inclusive;

    BudgetListLoader(final BudgetServiceImpl budgetService, final Context context, final String budgetId, final boolean inclusive) {
        this.budgetService = budgetService;
        this.context = context;
        this.budgetId = budgetId;
        this.inclusive = inclusive;
    }

    @Override
    public void call(Object o) {
        loadBudgetList((Subscriber<? super List<Budget>>) o);
    }

    public void loadBudgetList(Subscriber<? super List<Budget>> subscriber) {
        try {
            com.j256.ormlite.dao.Dao<Budget, String> dao = DBHelper.getInstance(context).getBudgetDao();
            Budget budget = (Budget) ((com.j256.ormlite.dao.Dao) dao).queryForId((Object) budgetId);
            com.j256.ormlite.stmt.QueryBuilder<Budget, String> queryBuilder = dao.queryBuilder();
            com.j256.ormlite.stmt.Where<Budget, String> paramQueryBuilder = queryBuilder.where();
            if (inclusive) {
                paramQueryBuilder.lt("cedate", budget.getEndDate());
            } else {
                paramQueryBuilder.gt("cedate", budget.getEndDate());
            }
            // and(6) joins the six clauses added so far, including the cedate comparison, into one
            // AND condition.
            paramQueryBuilder.eq("itype", budget.getType())
                    .ne("operatortype", 2)
                    .eq("cbooksid", budget.getBooksType())
                    .eq("cuserid", budget.getUser())
                    .lt("csdate", new Date())
                    .and(6);
            // Earlier budgets sort descending and later ones ascending. Either way the budgets
            // closest to the reference come first, so the limit of three keeps the nearest ones.
            queryBuilder.orderBy("cedate", !inclusive);
            queryBuilder.limit(Long.valueOf(3L));
            subscriber.onNext(queryBuilder.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
