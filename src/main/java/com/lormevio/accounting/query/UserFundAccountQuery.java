/*
 * Loads a user's fund accounts for display. On subscription it queries rows that have a parent,
 * are not operation type 2 and belong to the user, emits them sorted as one list and completes;
 * failures are logged and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class UserFundAccountQuery implements rx.Observable.OnSubscribe {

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
        fetchUserFundAccounts((rx.Subscriber<? super List<FundAccount>>) subscriber);
    }

    public void fetchUserFundAccounts(rx.Subscriber<? super List<FundAccount>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<FundAccount, String> fundAccountBuilder = helper.getFundAccountDao().queryBuilder();
            // Top-level rows (null cparent) and rows with operatortype 2 are both left out.
            fundAccountBuilder.where().isNotNull("cparent").and().ne("operatortype", 2).and().eq("cuserid", user.getUserId());
            // Sort keys apply in turn: iorder ascending, then add date ascending, then write date
            // descending. Two rows with order 1 and the same add date therefore list the
            // later-written one first.
            fundAccountBuilder.orderBy("iorder", true).orderBy("cadddate", true).orderBy("cwritedate", false);
            List<FundAccount> fundAccounts = fundAccountBuilder.query();
            subscriber.onNext(fundAccounts);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("getUserFundAccounts failed", e);
            subscriber.onError(e);
        }
    }
}
