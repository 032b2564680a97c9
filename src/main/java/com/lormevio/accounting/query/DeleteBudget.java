/*
 * Marks a budget as deleted by setting its operation type to 2 instead of removing the row, and
 * bumps its version and update time so later syncs pick the change up. It runs as an RxJava
 * mapping function over a Long version and shares the Budget.class lock with AddFixedDateBudget.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

class DeleteBudget implements rx.functions.Func1 {
    final BudgetServiceImpl budgetService;
    final String budgetId;
    final Context context;

    DeleteBudget(BudgetServiceImpl budgetservice, Context context1, String id) {
        budgetService = budgetservice;
        context = context1;
        budgetId = id;
    }

    @Override
    public Object call(Object obj) {
        return deleteBudget((Long) obj);
    }

    public Integer deleteBudget(Long version) {
        synchronized (Budget.class) {
            DBHelper dbhelper = DBHelper.getInstance(context);
            try {
                Budget budget = (Budget) ((com.j256.ormlite.dao.Dao) dbhelper.getBudgetDao()).queryForId((Object) budgetId);
                com.j256.ormlite.dao.Dao<Budget, String> budgetDao = dbhelper.getBudgetDao();
                // GetBudgetById and GetBudgetsByBooksType skip rows carrying this marker.
                budget.setOperationType(2);
                budget.setVersion(version + 1L);
                budget.setUpdateTime(new Date());
                // Returns the number of rows updated; an SQLException is logged and rethrown
                // unchecked, which inside an RxJava map reaches the subscriber's onError.
                return budgetDao.update(budget);
            } catch (SQLException sqlexception) {
                budgetService.logger.d("delete budget failed->" + budgetId, sqlexception);
                throw new RuntimeException(sqlexception);
            }
        }
    }
}
