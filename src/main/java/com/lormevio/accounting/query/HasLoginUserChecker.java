package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import c.bi;
import c.cy;

/**
 * Reports true when any stored user has a mobile number or a user name, that is, some account
 * holds login details.
 */
class HasLoginUserChecker implements bi.a_2 {
    final UserRepositoryImpl repository;
    final Context context;

    HasLoginUserChecker(UserRepositoryImpl repository, Context context){
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        subscribe((cy<? super Boolean>) o);
    }

    public void subscribe(cy<? super Boolean> subscriber){
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            User user = dbi.getUserDao().c()
                    .p()
                    .b("cmobileno")
                    .c()
                    .b("cusername")
                    .g();
            // The query takes at most one row, and only whether it exists matters.
            subscriber.onNext(user != null);
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("check hasLoginUser failed!", e);
            subscriber.onError(e);
        }
    }
}
