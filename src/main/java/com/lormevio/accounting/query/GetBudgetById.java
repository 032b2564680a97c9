package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

/**
 * Subscribe-time task that emits the single budget row whose id matches, unless that row is marked
 * deleted.
 */
class GetBudgetById implements c.bi.a_2 {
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
        // The subscriber type is only known at runtime, so the raw object is cast before use.
        loadBudget((c.cy) obj);
    }

    public void loadBudget(c.cy<? super Budget> subscriber) {
        try {
            DBHelper dbhelper = DBHelper.getInstance(context);
            com.a.a.g.k<Budget, String> queryBuilder = dbhelper.getBudgetDao().c();
            com.a.a.g.t<Budget, String> where = queryBuilder.p();
            where.a("ibid", budgetId);
            where.a();
            where.g("operatortype", Integer.valueOf(2));
            subscriber.onNext(queryBuilder.j());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            // Failures are logged and then passed to the subscriber rather than thrown.
            budgetService.logger.d("getBudgetById failed->", sqlexception);
            subscriber.onError(sqlexception);
        }
    }
}
