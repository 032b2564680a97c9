/*
 * Emits all of the user's AutoConfig rows whose iversion is greater than time, with no operation
 * type filter, so deleted rows are included as well. An SQLException goes to onError without being
 * logged.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class AutoConfigSyncLoader implements Observable.OnSubscribe {
    final AutoConfigService service;
    final Context context;
    final long time;
    final User user;

    AutoConfigSyncLoader(AutoConfigService service, Context context, User user, long time){
        this.service = service;
        this.context = context;
        this.user = user;
        this.time = time;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super List<AutoConfig>>) o);
    }

    public void subscribe(Subscriber<? super List<AutoConfig>> subscriber) {
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<AutoConfig, String> configDao = dbi.getAutoConfigDao();
            com.j256.ormlite.stmt.QueryBuilder<AutoConfig, String> qb = configDao.queryBuilder();
            qb.where().eq("cuserid", user)
                    .and().gt("iversion", time);

            subscriber.onNext(qb.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
