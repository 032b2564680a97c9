/*
 * Emits true when any user row has a mobile number or a user name, and false otherwise, then
 * completes. Only the first match is read. An SQLException is logged and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class HasLoginUserChecker implements Observable.OnSubscribe {
    final UserRepositoryImpl repository;
    final Context context;

    HasLoginUserChecker(UserRepositoryImpl repository, Context context){
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super Boolean>) o);
    }

    public void subscribe(Subscriber<? super Boolean> subscriber){
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            User user = dbi.getUserDao().queryBuilder()
                    .where()
                    .isNotNull("cmobileno")
                    .or()
                    .isNotNull("cusername")
                    .queryForFirst();
            // This filter is the opposite of DefaultUserLoader's: a row counts here as soon as
            // either column is non-null.
            subscriber.onNext(user != null);
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.log.d("check hasLoginUser failed!", e);
            subscriber.onError(e);
        }
    }
}
