/*
 * Merges budgets received from a sync into the local table and returns true. It is a Callable,
 * suited to running inside a transaction, and any failure propagates as an exception. Local rows
 * changed since the last sync are first moved to the new version. Each incoming budget is then
 * created, overwritten or ignored according to delete markers and versions.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.util.List;
import java.util.concurrent.Callable;

class MergeBudgets implements Callable {
    final BudgetServiceImpl budgetService;
    final List budgets;
    final DBHelper dbHelper;
    final long lastVersion;
    final long version;

    MergeBudgets(BudgetServiceImpl budgetservice, DBHelper dbhelper, long version, long lastVersion, List list) {
        budgetService = budgetservice;
        dbHelper = dbhelper;
        this.version = version;
        this.lastVersion = lastVersion;
        budgets = list;
    }

    @Override
    public Object call() throws Exception {
        return mergeBudgets();
    }

    public Boolean mergeBudgets() throws Exception {
        com.j256.ormlite.dao.Dao<Budget, String> budgetDao = dbHelper.getBudgetDao();
        com.j256.ormlite.stmt.UpdateBuilder<Budget, String> updateBuilder = budgetDao.updateBuilder();
        // Every row above lastVersion gets version + 1: with lastVersion 10 and version 15, local
        // rows at 12 become 16, so an incoming row at 16 will not replace them.
        updateBuilder.updateColumnValue("iversion", Long.valueOf(version + 1L));
        updateBuilder.where().gt("iversion", Long.valueOf(lastVersion));
        updateBuilder.update();
        for (Budget budget : (List<Budget>) budgets) {
            budget.restoreForeignId();
            Budget localBudget = (Budget) ((com.j256.ormlite.dao.Dao) budgetDao).queryForId((Object) budget.getBudgetId());
            if (localBudget == null) {
                budgetDao.create(budget);
                continue;
            }
            // A local row marked deleted with operation type 2 is never overwritten.
            if (localBudget.getOperationType() != 2) {
                // An incoming delete marker always replaces a live local row.
                if (budget.getOperationType() == 2) {
                    budgetDao.update(budget);
                    continue;
                }
                // Otherwise the incoming row wins only with a strictly higher version, and equal
                // versions keep the local row.
                if (localBudget.getVersion() < budget.getVersion()) {
                    budgetDao.update(budget);
                }
            }
        }
        budgetService.logger.log("mergeBudgets check OperationType of add success");
        return true;
    }
}
