/*
 * On subscription, looks up one budget by its id, skipping a row whose operation type is 2 (the
 * marker DeleteBudget sets), and emits it before completing. A query failure is logged and sent to
 * onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

class GetBudgetById implements rx.Observable.OnSubscribe {
    final BudgetServiceImpl budgetService;
    final String budgetId;
    final Context context;

    GetBudgetById(BudgetServiceImpl budgetservice, Context context1, String id) {
        budgetService = budgetservice;
        context = context1;
        budgetId = id;
    }

    @Override
    public void call(Object obj) {
        loadBudget((rx.Subscriber) obj);
    }

    public void loadBudget(rx.Subscriber<? super Budget> subscriber) {
        try {
            DBHelper dbhelper = DBHelper.getInstance(context);
            com.j256.ormlite.stmt.QueryBuilder<Budget, String> queryBuilder = dbhelper.getBudgetDao().queryBuilder();
            com.j256.ormlite.stmt.Where<Budget, String> where = queryBuilder.where();
            where.eq("ibid", budgetId);
            where.and();
            where.ne("operatortype", Integer.valueOf(2));
            // queryForFirst yields null when the id is missing or the row is marked deleted, so
            // subscribers receive a null item rather than an error.
            subscriber.onNext(queryBuilder.queryForFirst());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            budgetService.logger.d("getBudgetById failed->", sqlexception);
            subscriber.onError(sqlexception);
        }
    }
}
