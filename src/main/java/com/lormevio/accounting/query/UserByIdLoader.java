package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import c.bi;
import c.cy;

/**
 * Looks up one user by primary key. When no row has that id, null is emitted and the stream still
 * completes.
 */
class UserByIdLoader implements bi.a_2 {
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
        subscribe((cy<? super User>) o);
    }
    public void subscribe(cy<? super User> subscriber){
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<User, String> userDao = dbi.getUserDao();
            subscriber.onNext(userDao.a(userId));
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getUserById failed, uid->" + userId, e);
            subscriber.onError(e);
        }
    }
}
