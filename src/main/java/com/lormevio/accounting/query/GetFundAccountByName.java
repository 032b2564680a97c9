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
class GetFundAccountByName implements rx.Observable.OnSubscribe {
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
        loadByName((rx.Subscriber) obj);
    }

    public void loadByName(rx.Subscriber<? super FundAccount> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<FundAccount, String> queryBuilder = dbhelper.getFundAccountDao().queryBuilder();
            com.j256.ormlite.stmt.Where<FundAccount, String> where = queryBuilder.where();
            where.eq("cacctname", accountName);
            where.and();
            where.eq("cuserid", user.getUserId());
            where.and();
            where.not();
            where.eq("operatortype", Integer.valueOf(2));
            subscriber.onNext(queryBuilder.queryForFirst());
            subscriber.onCompleted();
        } catch (SQLException sqlexception) {
            accountService.logger.d("getFundAccountByAccountName failed ->", sqlexception);
            // Errors are only logged and printed, so the subscriber is never completed or errored
            // on failure.
            sqlexception.printStackTrace();
        }
    }
}
