/*
 * Emits every AccountRemind row as one list to an RxJava subscriber, followed by completion, or
 * passes a SQLException from the query to onError. The rows are not filtered, sorted or
 * transformed, and the query runs on the subscribing thread.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class RemindLoader implements Observable.OnSubscribe {

    final Context context;
    final AccountRemindServiceImpl owner;

    RemindLoader(AccountRemindServiceImpl owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        loadReminders((Subscriber<? super List<AccountRemind>>) o);
    }

    public void loadReminders(Subscriber<? super List<AccountRemind>> subscribe) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            // ORMLite's queryForAll returns an empty list when there are no rows, so subscribers
            // still get a single onNext.
            List<AccountRemind> reminds = dbHelper.getRemindDao().queryForAll();
            subscribe.onNext(reminds);
            subscribe.onCompleted();
        } catch (SQLException e) {
            subscribe.onError(e);
        }
    }

}
