/*
 * On each subscription, emits true if the account's owner already has a different fund account
 * with the same name and false otherwise, then completes. The check reads at most one row.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;

class FundAccountNameChecker implements rx.Observable.OnSubscribe {

    final FundAccountService manager;
    final Context context;
    final FundAccount account;

    FundAccountNameChecker(FundAccountService manager, Context context, FundAccount account) {
        this.manager = manager;
        this.context = context;
        this.account = account;
    }

    @Override
    public void call(Object subscriber) {
        checkFundAccountNameExists((rx.Subscriber<? super Boolean>) subscriber);
    }

    public void checkFundAccountNameExists(rx.Subscriber<? super Boolean> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<FundAccount, String> existNameBuilder = helper.getFundAccountDao().queryBuilder();
            // The cfundid inequality leaves the account itself out, so keeping its current name is
            // not a clash. Rows with operatortype 2 never count as holders of a name.
            existNameBuilder.where().ne("cfundid", account.getFundId()).and().eq("cacctname", account.getAccountName()).and().eq("cuserid", account.getUser()).and().ne("operatortype", 2);
            // Only existence matters, so only the first matching row is read and compared with
            // null.
            subscriber.onNext(existNameBuilder.queryForFirst() != null);
            subscriber.onCompleted();
        } catch (SQLException e) {
            manager.logger.d("checkFundAccountNameExists failed", e);
            // 出错时不发送结果，直接结束
            subscriber.onCompleted();
        }
    }
}
