package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import c.bi;
import c.cy;

/**
 * Emits every row in the user table, including deleted rows, with no filter. Errors are not
 * logged, only passed on.
 */
class AllUsersLoader implements bi.a_2 {
    final UserRepositoryImpl repository;
    final Context context;

    AllUsersLoader(UserRepositoryImpl repository, Context context){
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        subscribe((cy<? super List<User>>) o);
    }

    public void subscribe(cy<? super List<User>> subscriber){
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            com.a.a.b.l<User, String> userDao = dbi.getUserDao();
            subscriber.onNext(userDao.b());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
