/*
 * Saves the given remind through ORMLite's createOrUpdate, inserting or updating it, and emits how
 * many rows that changed before completing. SQL failures go to onError. call casts the raw
 * subscriber and runs fetchRemindCount.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

class RemindCountQuery implements rx.Observable.OnSubscribe {

    final Context context;
    final AccountRemind remind;
    final AccountRemindServiceImpl host;

    RemindCountQuery(AccountRemindServiceImpl host, Context context, AccountRemind remind) {
        this.host = host;
        this.context = context;
        this.remind = remind;
    }

    @Override
    public void call(Object o) {
        fetchRemindCount((rx.Subscriber<? super Integer>) o);
    }

    public void fetchRemindCount(rx.Subscriber<? super Integer> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            // The write happens on each subscription, so subscribing twice saves twice.
            subscriber.onNext(dbHelper.getRemindDao().createOrUpdate(remind).getNumLinesChanged());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
