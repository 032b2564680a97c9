/*
 * On each subscription, loads every fund account whose cparent is null and emits them as one list
 * before completing; failures are logged and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

class ParentFundAccountQuery implements rx.Observable.OnSubscribe {

    final FundAccountService manager;
    final Context context;

    ParentFundAccountQuery(FundAccountService manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void call(Object subscriber) {
        fetchParentFundAccounts((rx.Subscriber<? super List<FundAccount>>) subscriber);
    }

    public void fetchParentFundAccounts(rx.Subscriber<? super List<FundAccount>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<FundAccount, String> queryBuilder = helper.getFundAccountDao().queryBuilder();
            com.j256.ormlite.stmt.Where<FundAccount, String> where = queryBuilder.where();
            where.isNull("cparent");
            // The whole result is loaded at once and may be an empty list.
            List<FundAccount> accounts = queryBuilder.query();
            subscriber.onNext(accounts);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("getParentFundAccounts failed", e);
            subscriber.onError(e);
        }
    }
}
