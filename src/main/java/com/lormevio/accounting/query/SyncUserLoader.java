/*
 * Emits the rows with the given user's id whose iversion is greater than time, which gives the
 * changes made since a version. An SQLException is logged and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class SyncUserLoader implements Observable.OnSubscribe {
    final UserRepositoryImpl repository;
    final Context context;
    final User user;
    /**
     * Holds the value passed as version to the constructor.
     */
    final long time;

    SyncUserLoader(UserRepositoryImpl repository, Context context, User user, long version){
        this.repository = repository;
        this.context = context;
        this.user = user;
        this.time = version;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super List<User>>) o);
    }

    public void subscribe(Subscriber<? super List<User>> subscriber) {
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<User, String> userDao = dbi.getUserDao();
            com.j256.ormlite.stmt.QueryBuilder<User, String> builder = userDao.queryBuilder();
            // With time 500, a row at iversion 501 is emitted, while a row at 500 gives an empty
            // list.
            builder.where().eq("cuserid", user.getUserId()).and().gt("iversion", time);
            subscriber.onNext(builder.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getSyncUser failed", e);
            subscriber.onError(e);
        }
    }
}
