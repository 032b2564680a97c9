/*
 * Loads a user's reminders each time its Observable is subscribed. call() casts the subscriber and
 * hands it to fetchAccountReminds, which queries the remind table by cuserid, emits the whole
 * result as one list, then completes.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class AccountRemindQuery implements rx.Observable.OnSubscribe {

    final AccountRemindServiceImpl manager;
    final Context context;
    final User user;

    AccountRemindQuery(AccountRemindServiceImpl manager, Context context, User user) {
        this.manager = manager;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object subscriber) {
        fetchAccountReminds((rx.Subscriber<? super List<AccountRemind>>) subscriber);
    }

    public void fetchAccountReminds(rx.Subscriber<? super List<AccountRemind>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<AccountRemind, String> reminds = helper.getRemindDao().queryBuilder();
            reminds.where().eq("cuserid", user);
            // query() returns every matching row at once, so exactly one list is emitted, and it
            // is empty when the user has no reminders.
            subscriber.onNext(reminds.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            // The SQLException goes straight to onError without logging, and onCompleted is not
            // called.
            subscriber.onError(e);
        }
    }
}
