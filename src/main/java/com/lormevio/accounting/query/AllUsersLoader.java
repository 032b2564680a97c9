/*
 * Emits every row of the user table as one list and then completes, or passes an SQLException to
 * the subscriber's onError. UserRepositoryImpl.getAllUsers wraps it in Observable.create, so the
 * query runs again on each subscription.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class AllUsersLoader implements Observable.OnSubscribe {
    final UserRepositoryImpl repository;
    final Context context;

    AllUsersLoader(UserRepositoryImpl repository, Context context){
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        // The raw OnSubscribe hands over an untyped subscriber, and the cast assumes it accepts a
        // List of User.
        subscribe((Subscriber<? super List<User>>) o);
    }

    public void subscribe(Subscriber<? super List<User>> subscriber){
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            com.j256.ormlite.dao.Dao<User, String> userDao = dbi.getUserDao();
            subscriber.onNext(userDao.queryForAll());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
