/*
 * Computes the date span for a budget from a fixed start date, optionally skips the add when a
 * matching row already exists, stamps the budget's bookkeeping fields and saves it. It is used as
 * an RxJava mapping function: call receives a Long version, and addFixedDateBudget returns the
 * number of rows written, or 0 when a duplicate is found or the database fails. The Budget.class
 * lock is the same one DeleteBudget takes, so those two writers do not interleave.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

class AddFixedDateBudget implements rx.functions.Func1 {
    final BudgetServiceImpl budgetService;
    final Budget budget;
    final boolean checkExisting;
    final Context context;
    final Date startDate;

    AddFixedDateBudget(BudgetServiceImpl budgetservice, Context context1, Date date, Budget budget1, boolean check) {
        budgetService = budgetservice;
        context = context1;
        startDate = date;
        budget = budget1;
        checkExisting = check;
    }

    @Override
    public Object call(Object obj) {
        return addFixedDateBudget((Long) obj);
    }

    public Integer addFixedDateBudget(Long version) {
        synchronized (Budget.class) {
            DBHelper dbhelper = DBHelper.getInstance(context);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            Integer result;
            try {
                Date periodStart;
                Date periodEnd;
                // Type 0 spans seven days inclusive: a start of 1 March ends on 7 March.
                if (budget.getType() == 0) {
                    periodStart = calendar.getTime();
                    calendar.add(Calendar.DAY_OF_MONTH, 6);
                    periodEnd = calendar.getTime();
                } else if (budget.getType() == 1) {
                    periodStart = calendar.getTime();
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    periodEnd = calendar.getTime();
                } else {
                    periodStart = calendar.getTime();
                    calendar.add(Calendar.YEAR, 1);
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    periodEnd = calendar.getTime();
                }
                // The duplicate check matches type, exact start and end dates, user and book, so a
                // budget with the same span but another book or user is still added.
                if (checkExisting) {
                    com.j256.ormlite.stmt.QueryBuilder<Budget, String> queryBuilder = dbhelper.getBudgetDao().queryBuilder();
                    com.j256.ormlite.stmt.Where<Budget, String> where = queryBuilder.where();
                    where.eq("itype", Integer.valueOf(budget.getType()));
                    where.eq("csdate", periodStart);
                    where.eq("cedate", periodEnd);
                    where.eq("cuserid", budget.getUser());
                    where.eq("cbooksid", budget.getBooksType().getBooksId());
                    // combine the five conditions above
                    where.and(5);
                    if (queryBuilder.queryForFirst() != null) {
                        return 0;
                    }
                }
                Date now = new Date();
                budget.setStartdate(periodStart);
                budget.setEndDate(periodEnd);
                budget.setHasRemind(0);
                budget.setState(1);
                budget.setRemind(1);
                budget.setOperationType(0);
                budget.setUpdateTime(now);
                budget.setAddTime(now);
                // The saved row takes the version after the one passed in, e.g. 41 becomes 42, so
                // GetSyncBudgets called with 41 returns it.
                budget.setVersion(version + 1L);
                // createOrUpdate writes the row whether or not its id already exists, and the
                // number of changed lines becomes the result.
                result = dbhelper.getBudgetDao().createOrUpdate(budget).getNumLinesChanged();
            } catch (SQLException sqlexception) {
                budgetService.logger.d("addFixedDateBudget failed ->", sqlexception);
                result = 0;
            }
            return result;
        }
    }
}
