/*
 * On subscription, emits every budget of one user whose version is above the given one, which
 * gives a sync the rows changed since that version. The query does not filter on operation type,
 * so rows that DeleteBudget marked with 2 are included.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class GetSyncBudgets implements rx.Observable.OnSubscribe {
    final BudgetServiceImpl budgetService;
    final Context context;
    final User user;
    final long version;

    GetSyncBudgets(BudgetServiceImpl budgetservice, Context context1, User user1, long version1) {
        budgetService = budgetservice;
        context = context1;
        user = user1;
        version = version1;
    }

    @Override
    public void call(Object obj) {
        loadSyncBudgets((rx.Subscriber) obj);
    }

    public void loadSyncBudgets(rx.Subscriber<? super List<Budget>> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<Budget, String> queryBuilder = dbhelper.getBudgetDao().queryBuilder();
            // The comparison is strict: with version 41, rows at 42 and above are emitted and a
            // row at 41 is not.
            queryBuilder.where().eq("cuserid", user).and().gt("iversion", Long.valueOf(version));
            subscriber.onNext(queryBuilder.query());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            budgetService.logger.d("getSyncBudgets failed -> ", sqlexception);
            subscriber.onError(sqlexception);
        }
    }
}
