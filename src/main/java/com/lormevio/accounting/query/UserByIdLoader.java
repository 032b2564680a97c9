/*
 * Looks up one user by primary key and emits it, or null when no row has that id, then completes.
 * UserRepositoryImpl.getUserById does not create this loader for an empty id. Errors are logged
 * with the id and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class UserByIdLoader implements Observable.OnSubscribe {
    final UserRepositoryImpl repository;
    final Context context;
    final String userId;

    UserByIdLoader(UserRepositoryImpl repository, Context context, String userId){
        this.repository = repository;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super User>) o);
    }
    public void subscribe(Subscriber<? super User> subscriber){
        // DBHelper.getInstance is called before the try, so a failure there is not caught here.
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<User, String> userDao = dbi.getUserDao();
            subscriber.onNext(userDao.queryForId(userId));
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getUserById failed, uid->" + userId, e);
            subscriber.onError(e);
        }
    }
}
