/*
 * Emits the time, in epoch milliseconds, of the user's newest Sync record of any type, or 0 when
 * the user has none. call casts the raw subscriber and runs fetchLastVersion. SQL errors are
 * logged at debug level through the owning SyncRepository and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Sync;

import java.sql.SQLException;

class LastVersionQuery implements rx.Observable.OnSubscribe {

   final  Context context;
   final String userId;
    final SyncRepository owner;

    LastVersionQuery(SyncRepository syncRepository, Context context, String uid) {
        this.owner = syncRepository;
        this.context = context;
        userId = uid;
    }

    @Override
    public void call(Object o) {
        fetchLastVersion((rx.Subscriber<? super Long>) o);
    }


    public void fetchLastVersion(rx.Subscriber<? super Long> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<Sync, Long> query = dbHelper.getSyncDao().queryBuilder();
            query.where()
                    .eq("uid", userId);
            // Highest id first and a single row; unlike the success-time query, no type filter is
            // applied, so any record type counts.
            query.orderBy("id", false)
                    .limit(1L);
            Sync sync = query.queryForFirst();

            subscriber.onNext(sync == null ? 0L : sync.getTime().getTime());
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.debug("getLastVersion failed");
            subscriber.onError(e);
        }
    }
}
