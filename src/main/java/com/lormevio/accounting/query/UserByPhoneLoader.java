/*
 * Emits the first user whose mobile number equals phoneNum, or null when none matches, then
 * completes; UserRepositoryImpl.getUserByName uses this loader. Errors are logged with the number
 * and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class UserByPhoneLoader implements Observable.OnSubscribe{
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
        subscribe((Subscriber<? super User>) o);
    }

    public void subscribe(Subscriber<? super User> subscriber){
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<User, String> userDao = dbi.getUserDao();
            com.j256.ormlite.stmt.QueryBuilder<User, String> builder = userDao.queryBuilder();
            // A null phoneNum does not match on mobile number at all: it selects the first row
            // whose cuserid is null.
            if (phoneNum == null) {
                builder.where().isNull("cuserid");
            } else {
                builder.where().eq("cmobileno", phoneNum);
            }
            subscriber.onNext(builder.queryForFirst());
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("getUserByPhone failed, phoneNum->" + phoneNum, e);
            subscriber.onError(e);
        }
    }
}
