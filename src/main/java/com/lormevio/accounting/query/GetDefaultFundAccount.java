/*
 * On subscription, emits the first fund account with no parent and completes; a query failure is
 * logged and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;

class GetDefaultFundAccount implements rx.Observable.OnSubscribe {
    final FundAccountService accountService;
    final Context context;

    GetDefaultFundAccount(FundAccountService fundaccountservice, Context context1) {
        accountService = fundaccountservice;
        context = context1;
    }

    @Override
    public void call(Object obj) {
        loadDefault((rx.Subscriber) obj);
    }

    public void loadDefault(rx.Subscriber<? super FundAccount> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<FundAccount, String> queryBuilder = dbhelper.getFundAccountDao().queryBuilder();
            // The query filters neither by user nor by order, so the database decides which row
            // comes first, and null is emitted when no account lacks a parent.
            queryBuilder.where().isNull("cparent");
            subscriber.onNext(queryBuilder.queryForFirst());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            accountService.logger.d("getDefaultFundAccount failed", sqlexception);
            subscriber.onError(sqlexception);
        }
    }
}
