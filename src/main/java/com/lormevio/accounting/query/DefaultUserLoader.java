package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import c.bi;
import c.cy;

/**
 * Emits one user whose cusername and cmobileno columns match the query below, or null when no row
 * matches.
 */
class DefaultUserLoader implements bi.a_2 {
    final UserRepositoryImpl repository;
    final Context context;

    DefaultUserLoader(UserRepositoryImpl repository, Context context){
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        subscribe((cy<? super User>) o);
    }

    public void subscribe(cy<? super User> subscriber){
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<User, String> userDao = dbi.getUserDao();
            com.a.a.g.k<User, String> builder = userDao.c();
            builder.p().a("cusername").a().a("cmobileno");
            // Only one row is taken from the query even if several match.
            subscriber.onNext(builder.j());
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getDefaultUser failed", e);
            subscriber.onError(e);
        }
    }
}
