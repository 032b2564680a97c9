/*
 * Looks up one fund account by id on each subscription, limited to rows that have a parent and
 * belong to the given user, and emits it as a single value before completing; failures are logged
 * and then sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

class FundAccountByIdQuery implements rx.Observable.OnSubscribe {

    final FundAccountService manager;
    final Context context;
    final String fundId;
    final User user;

    FundAccountByIdQuery(FundAccountService manager, Context context, String fundId, User user) {
        this.manager = manager;
        this.context = context;
        this.fundId = fundId;
        this.user = user;
    }

    @Override
    public void call(Object subscriber) {
        fetchFundAccountById((rx.Subscriber<? super FundAccount>) subscriber);
    }

    public void fetchFundAccountById(rx.Subscriber<? super FundAccount> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<FundAccount, String> fundAccountBuilder = helper.getFundAccountDao().queryBuilder();
            // All three conditions are ANDed, so an id that exists but has a null cparent or
            // another user's id matches nothing.
            fundAccountBuilder.where().eq("cfundid", fundId).and().isNotNull("cparent").and().eq("cuserid", user.getUserId());
            // queryForFirst yields null when no row matches, and that null is emitted as the value
            // rather than raised as an error.
            FundAccount fundAccount = fundAccountBuilder.queryForFirst();
            subscriber.onNext(fundAccount);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("getFundAccountById failed", e);
            subscriber.onError(e);
        }
    }
}
