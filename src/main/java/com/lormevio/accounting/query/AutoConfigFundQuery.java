package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits the auto configs bound to one fund account, leaving out rows whose operatortype is 2.
 */
class AutoConfigFundQuery implements c.bi.a_2<List<AutoConfig>> {

    final Context context;
    final FundAccount fundAccount;

    final AutoConfigService syncHelper;

    AutoConfigFundQuery(AutoConfigService syncHelper, Context context, FundAccount fundAccount){
        this.syncHelper = syncHelper;
        this.context = context;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(c.cy<? super List<AutoConfig>> subscriber) {
        query(subscriber);
    }

    public void query(c.cy<? super List<AutoConfig>> subscriber) {
        List<AutoConfig> autoConfigs;

        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.a.a.g.k<AutoConfig, String> autoConfigDao = dbHelper.getAutoConfigDao().c();

            // Filters by both the fund account and operatortype; an account with no matching rows
            // emits an empty list.
            autoConfigDao.p().a("ifunsid", fundAccount)
                    .a()
                    .g("operatortype", 2);

            autoConfigs = autoConfigDao.h();

            subscriber.onNext(autoConfigs);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
