/*
 * Collects a user's charges changed after a given version, including those marked deleted, and
 * emits them as one list.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 同步流水
 */
class SyncChargeQuery implements Observable.OnSubscribe {
    final User user;
    final long version;

    final Context context;
    final ChargeStoreImpl owner;
    SyncChargeQuery(ChargeStoreImpl owner, Context context, User user, long version) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object o) {
        loadSyncUserCharges((Subscriber<? super List<UserCharge>>) o);
    }

    public void loadSyncUserCharges(Subscriber<? super List<UserCharge>> out) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            QueryBuilder<UserCharge, String> query = helper.getUserChargeDao().queryBuilder();
            query.where()
                    .eq("cuserid", user)
                    .and()
                    .gt("iversion", version);
            out.onNext(query.query());
            out.onCompleted();
        } catch (SQLException e) {
            // Failures are logged and passed to onError, and no list is emitted.
            owner.logger.d("getSyncUserCharge failed", e);
            out.onError(e);
        }
    }
}
