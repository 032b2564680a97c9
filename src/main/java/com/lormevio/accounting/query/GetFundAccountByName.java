package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

/**
 * Looks up a user's account by name. Soft-deleted rows (operatortype 2) are excluded from the
 * match.
 */
class GetFundAccountByName implements c.bi.a_2 {
    final FundAccountService accountService;
    final String accountName;
    final Context context;
    final User user;

    GetFundAccountByName(FundAccountService fundaccountservice, Context context1, String name, User user1) {
        accountService = fundaccountservice;
        context = context1;
        accountName = name;
        user = user1;
    }

    @Override
    public void call(Object obj) {
        loadByName((c.cy) obj);
    }

    public void loadByName(c.cy<? super FundAccount> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.a.a.g.k<FundAccount, String> queryBuilder = dbhelper.getFundAccountDao().c();
            com.a.a.g.t<FundAccount, String> where = queryBuilder.p();
            where.a("cacctname", accountName);
            where.a();
            where.a("cuserid", user.getUserId());
            where.a();
            where.b();
            where.a("operatortype", Integer.valueOf(2));
            subscriber.onNext(queryBuilder.j());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            accountService.logger.d("getFundAccountByAccountName failed ->", sqlexception);
            // Errors are only logged and printed, so the subscriber is never completed or errored
            // on failure.
            sqlexception.printStackTrace();
        }
    }
}
