package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Sync;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

/**
 * Emits one count and then completes, or emits the SQL error.
 */
class SyncCountOnSubscribe implements c.bi.a_2 {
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
        countSyncs((c.cy<? super Integer>) o);
    }

    public void countSyncs(c.cy<? super Integer> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<Sync, Long> dao = helper.getSyncDao();
            com.a.a.g.s<Sync, Long> build = dao.d();
            // The query builder is an update but the call returns an int, so the count emitted is
            // the number of rows changed.
            build.a("time", 0);
            build.p().
                    a("uid", user.getUserId())
                    .a("type", 0)
                    .a(2);
            int count = build.b();
            subscriber.onNext(count);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
