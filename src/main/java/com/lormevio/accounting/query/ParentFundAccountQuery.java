package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits the fund accounts whose cparent column matches the where clause, as one list followed by
 * completion.
 */
class ParentFundAccountQuery implements c.bi.a_2 {

    final FundAccountService manager;
    final Context context;

    ParentFundAccountQuery(FundAccountService manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void call(Object subscriber) {
        fetchParentFundAccounts((c.cy<? super List<FundAccount>>) subscriber);
    }

    public void fetchParentFundAccounts(c.cy<? super List<FundAccount>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.a.a.g.k<FundAccount, String> queryBuilder = helper.getFundAccountDao().c();
            com.a.a.g.t<FundAccount, String> where = queryBuilder.p();
            where.a("cparent");
            // The list comes back empty, not null, when no row matches. A SQLException goes to
            // onError, so the subscriber never sees both a list and an error.
            List<FundAccount> accounts = queryBuilder.h();
            subscriber.onNext(accounts);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("getParentFundAccounts failed", e);
            subscriber.onError(e);
        }
    }
}
