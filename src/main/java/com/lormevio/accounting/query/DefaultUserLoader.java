/*
 * Emits the first user row that has neither a user name nor a mobile number, then completes;
 * UserRepositoryImpl.getCurrentUser exposes this loader. An SQLException is logged through the
 * repository's logger and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class DefaultUserLoader implements Observable.OnSubscribe {
    final UserRepositoryImpl repository;
    final Context context;

    DefaultUserLoader(UserRepositoryImpl repository, Context context){
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super User>) o);
    }

    public void subscribe(Subscriber<? super User> subscriber){
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<User, String> userDao = dbi.getUserDao();
            com.j256.ormlite.stmt.QueryBuilder<User, String> builder = userDao.queryBuilder();
            builder.where().isNull("cusername").and().isNull("cmobileno");
            // queryForFirst yields null when no row matches, and that null is passed to onNext as
            // it is.
            subscriber.onNext(builder.queryForFirst());
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getDefaultUser failed", e);
            subscriber.onError(e);
        }
    }
}
