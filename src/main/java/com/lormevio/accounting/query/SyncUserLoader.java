package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import c.bi;
import c.cy;

/**
 * Loads this user's row if its version satisfies the iversion condition against the given value,
 * so only changes since that value are picked up.
 */
class SyncUserLoader implements bi.a_2 {
    final UserRepositoryImpl repository;
    final Context context;
    final User user;
    final long time;

    SyncUserLoader(UserRepositoryImpl repository, Context context, User user, long version){
        this.repository = repository;
        this.context = context;
        this.user = user;
        this.time = version;
    }

    @Override
    public void call(Object o) {
        subscribe((cy<? super List<User>>) o);
    }

    public void subscribe(cy<? super List<User>> subscriber) {
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<User, String> userDao = dbi.getUserDao();
            com.a.a.g.k<User, String> builder = userDao.c();
            // The user is matched by id and the version by the c() operator on iversion. The list
            // is empty when nothing changed.
            builder.p().a("cuserid", user.getUserId()).a().c("iversion", time);
            subscriber.onNext(builder.h());
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getSyncUser failed", e);
            subscriber.onError(e);
        }
    }
}
