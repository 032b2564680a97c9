/*
 * Turns a sync time from userDataDao.getSyncTime into a saved budget. BudgetServiceImpl.insert
 * feeds it through Observable.map. saveBudgetVersion then stamps the budget, writes it with
 * createOrUpdate and returns the number of rows changed.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import rx.functions.Func1;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

class BudgetUpdater implements Func1 {

    final BudgetServiceImpl budgetService;
    final Context context;
    final Budget budget;

    BudgetUpdater( final BudgetServiceImpl budgetService,final Context context, final Budget budget) {
        this.budgetService = budgetService;
        this.context = context;
        this.budget = budget;
    }

    @Override
    public Object call(Object o) {
        return saveBudgetVersion((Long) o);
    }

    public Integer saveBudgetVersion(Long syncTime) {
        // Shares the Budget.class lock with restoreBudgets so sync merges and local saves are
        // serialised.
        synchronized (Budget.class) {
            Integer result = 0;
            try {
                DBHelper db = DBHelper.getInstance(context);
                Date now = Calendar.getInstance().getTime();
                budget.setUpdateTime(now);
                budget.setAddTime(now);
                // The saved version is one past the sync time; a sync time of 41 stores version
                // 42. Both timestamps get the same now on every save.
                budget.setVersion(syncTime + 1);
                result = db.getBudgetDao().createOrUpdate(budget).getNumLinesChanged();
            } catch (SQLException e) {
                budgetService.logger.d("addOrModifyChargeRecord failed", e);
            }
            // On SQLException the failure is only logged and 0 is emitted, so the stream does not
            // end in an error.
            return result;
        }
    }
}
