package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import c.bi;
import c.cy;

/**
 * Emits the first user for a phone number. With a null number the query filters only on cuserid
 * and not on phone.
 */
class UserByPhoneLoader implements bi.a_2{
    final UserRepositoryImpl repository;
    final Context context;
    final String phoneNum;

    UserByPhoneLoader(UserRepositoryImpl repository, Context context, String phoneNum){
        this.repository = repository;
        this.context = context;
        this.phoneNum = phoneNum;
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
            if (phoneNum == null) {
                builder.p().a("cuserid");
            } else {
                builder.p().a("cmobileno", phoneNum);
            }
            // Takes one row, so when several users share a number the result depends on row order.
            subscriber.onNext(builder.j());
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getUserByPhone failed, phoneNum->" + phoneNum, e);
            subscriber.onError(e);
        }
    }
}
