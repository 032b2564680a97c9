package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits the user's fund accounts whose iversion passes the c() comparison against the given
 * version, for use in sync.
 */
class SyncFundAccountQuery implements c.bi.a_2 {

    final FundAccountService manager;
    final Context context;
    final User user;
    final long version;

    SyncFundAccountQuery(FundAccountService manager, Context context, User user, long version) {
        this.manager = manager;
        this.context = context;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object subscriber) {
        fetchSyncFundAccounts((c.cy<? super List<FundAccount>>) subscriber);
    }

    public void fetchSyncFundAccounts(c.cy<? super List<FundAccount>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.a.a.g.k<FundAccount, String> accountBuilder = helper.getFundAccountDao().c();
            // Here the User object is compared directly against cuserid, while other queries pass
            // getUserId(). The match relies on the DAO's field mapping.
            accountBuilder.p().a("cuserid", user).a().c("iversion", version);
            List<FundAccount> fundAccounts = accountBuilder.h();
            subscriber.onNext(fundAccounts);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("getSyncFundAccount failed", e);
            subscriber.onError(e);
        }
    }
}
