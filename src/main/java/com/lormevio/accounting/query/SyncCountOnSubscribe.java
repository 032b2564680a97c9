/*
 * Resets the sync timestamp of a user's type 0 sync rows to the epoch and emits how many rows
 * changed. The work runs on subscription against the Sync table, and a SQLException goes to
 * onError without being logged.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Sync;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

class SyncCountOnSubscribe implements rx.Observable.OnSubscribe {
    final SyncRepository owner;
    final Context context;
    final User user;

    SyncCountOnSubscribe(SyncRepository owner, Context context, User user) {
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        countSyncs((rx.Subscriber<? super Integer>) o);
    }

    public void countSyncs(rx.Subscriber<? super Integer> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<Sync, Long> dao = helper.getSyncDao();
            com.j256.ormlite.stmt.UpdateBuilder<Sync, Long> build = dao.updateBuilder();
            // new Date(0) is the epoch instant, the earliest value a Date can hold here.
            build.updateColumnValue("time", new java.util.Date(0));
            // and(2) joins the uid and type clauses, so only rows matching both are touched.
            build.where().
                    eq("uid", user.getUserId())
                    .eq("type", 0)
                    .and(2);
            // The count is the number of updated rows: 0 when the user has no type 0 sync row.
            int count = build.update();
            subscriber.onNext(count);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
