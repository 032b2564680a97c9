package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits the given user's fund accounts, leaving out rows whose operatortype is 2.
 */
class UserFundAccountQuery implements c.bi.a_2 {

    final FundAccountService manager;
    final Context context;
    final User user;

    UserFundAccountQuery(FundAccountService manager, Context context, User user) {
        this.manager = manager;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object subscriber) {
        fetchUserFundAccounts((c.cy<? super List<FundAccount>>) subscriber);
    }

    public void fetchUserFundAccounts(c.cy<? super List<FundAccount>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.a.a.g.k<FundAccount, String> fundAccountBuilder = helper.getFundAccountDao().c();
            // Every condition is joined with a(). The operatortype 2 filter hides rows that other
            // code in this package marks with type 2.
            fundAccountBuilder.p().b("cparent").a().g("operatortype", 2).a().a("cuserid", user.getUserId());
            // Sorting is by iorder, then cadddate, and cwritedate breaks any remaining tie, in the
            // directions given by each flag.
            fundAccountBuilder.a("iorder", true).a("cadddate", true).a("cwritedate", false);
            List<FundAccount> fundAccounts = fundAccountBuilder.h();
            subscriber.onNext(fundAccounts);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("getUserFundAccounts failed", e);
            subscriber.onError(e);
        }
    }
}
