package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;

/**
 * Emits the first fund account matched by a condition on column cparent.
 */
class GetDefaultFundAccount implements c.bi.a_2 {
    final FundAccountService accountService;
    final Context context;

    GetDefaultFundAccount(FundAccountService fundaccountservice, Context context1) {
        accountService = fundaccountservice;
        context = context1;
    }

    @Override
    public void call(Object obj) {
        loadDefault((c.cy) obj);
    }

    public void loadDefault(c.cy<? super FundAccount> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.a.a.g.k<FundAccount, String> queryBuilder = dbhelper.getFundAccountDao().c();
            queryBuilder.p().a("cparent");
            // Emits a single row, not a list.
            subscriber.onNext(queryBuilder.j());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            accountService.logger.d("getDefaultFundAccount failed", sqlexception);
            subscriber.onError(sqlexception);
        }
    }
}
