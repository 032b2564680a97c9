/*
 * Emits, once per subscription, every config row bound to one fund account through the ifunsid
 * column, except rows whose operatortype is 2. No user filter is applied, so configs of any user
 * linked to that account are returned. The list, possibly empty, goes to onNext followed by
 * onCompleted, and a SQLException goes to the subscriber through onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

class AutoConfigFundQuery implements rx.Observable.OnSubscribe<List<AutoConfig>> {

    final Context context;
    final FundAccount fundAccount;

    final AutoConfigService syncHelper;

    AutoConfigFundQuery(AutoConfigService syncHelper, Context context, FundAccount fundAccount){
        this.syncHelper = syncHelper;
        this.context = context;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(rx.Subscriber<? super List<AutoConfig>> subscriber) {
        query(subscriber);
    }

    public void query(rx.Subscriber<? super List<AutoConfig>> subscriber) {
        List<AutoConfig> autoConfigs;

        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.j256.ormlite.stmt.QueryBuilder<AutoConfig, String> autoConfigDao = dbHelper.getAutoConfigDao().queryBuilder();

            autoConfigDao.where().eq("ifunsid", fundAccount)
                    .and()
                    .ne("operatortype", 2);

            autoConfigs = autoConfigDao.query();

            subscriber.onNext(autoConfigs);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
