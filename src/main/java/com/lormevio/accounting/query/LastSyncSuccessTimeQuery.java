/*
 * Emits the time, in epoch milliseconds, of the user's latest Sync record of type 0, or 0 when
 * there is none. call casts the raw subscriber and runs fetchLastSyncSuccessTime, which asks the
 * Sync DAO for the highest-id matching row. SQL errors are logged at debug level and then sent to
 * onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Sync;

import java.sql.SQLException;

class LastSyncSuccessTimeQuery implements rx.Observable.OnSubscribe {

  final   Context context;
  final   String userId;
    final SyncRepository owner;

    LastSyncSuccessTimeQuery(SyncRepository repository, Context context, String uid) {
        owner = repository;
        this.context = context;
        userId = uid;
    }

    @Override
    public void call(Object o) {
        fetchLastSyncSuccessTime((rx.Subscriber<? super Long>) o);
    }


    public void fetchLastSyncSuccessTime(rx.Subscriber<? super Long> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<Sync, Long> query = dbHelper.getSyncDao().queryBuilder();

            query.where()
                    .eq("uid", userId)
                    .and()
                    .eq("type", 0);
            // Descending id order makes queryForFirst return the newest matching record rather
            // than the oldest.
            query.orderBy("id", false);

            Sync sync = query.queryForFirst();

            subscriber.onNext(sync == null ? 0L : sync.getTime().getTime());
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.debug("getLastSyncSucTime failed");
            subscriber.onError(e);
        }
    }


}
