/*
 * Collects a user's fund accounts changed after a given version. On subscription it emits one list
 * and completes, or logs the failure and calls onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class SyncFundAccountQuery implements rx.Observable.OnSubscribe {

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
        fetchSyncFundAccounts((rx.Subscriber<? super List<FundAccount>>) subscriber);
    }

    public void fetchSyncFundAccounts(rx.Subscriber<? super List<FundAccount>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<FundAccount, String> accountBuilder = helper.getFundAccountDao().queryBuilder();
            // iversion must be strictly greater: with version 10, a row at 10 is skipped and one
            // at 11 is included. Rows with operatortype 2 are not excluded, so they are emitted as
            // well.
            accountBuilder.where().eq("cuserid", user).and().gt("iversion", version);
            List<FundAccount> fundAccounts = accountBuilder.query();
            subscriber.onNext(fundAccounts);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("getSyncFundAccount failed", e);
            subscriber.onError(e);
        }
    }
}
