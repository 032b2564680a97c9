/*
 * Re-saves a stored budget as changed: it bumps the version past the Long it is mapped over, sets
 * operation type 1, refreshes the update time and sets the remind flag. It then returns the number
 * of rows updated. Field edits must already be in the stored row, because this method changes only
 * these bookkeeping fields.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;

class UpdateBudget implements rx.functions.Func1 {
    final BudgetServiceImpl budgetService;
    final String budgetId;
    final Context context;
    final User user;

    UpdateBudget(BudgetServiceImpl budgetservice, Context context1, String id, User user1) {
        budgetService = budgetservice;
        context = context1;
        budgetId = id;
        user = user1;
    }

    @Override
    public Object call(Object obj) {
        return updateBudget((Long) obj);
    }

    public Integer updateBudget(Long version) {
        try {
            DBHelper dbhelper = DBHelper.getInstance(context);
            Budget budget = (Budget) ((com.j256.ormlite.dao.Dao) dbhelper.getBudgetDao()).queryForId((Object) budgetId);
            budget.setVersion(version + 1L);
            budget.setOperationType(1);
            budget.setUpdateTime(new Date());
            budget.setHasRemind(1);
            return dbhelper.getBudgetDao().update(budget);
        } catch (SQLException sqlexception) {
            // The user field is used only in this log message.
            budgetService.logger.d("update budget failed ->" + user, sqlexception);
            // Wrapping the SQLException unchecked lets it leave call, which cannot throw checked
            // exceptions; in an RxJava map it reaches onError.
            throw new RuntimeException(sqlexception);
        }
    }
}
