package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

/**
 * Moves a user to a new id by inserting a copy and deleting the old row, because the id is the
 * primary key.
 */
class UserIdChanger implements Observable.OnSubscribe{
    final UserRepositoryImpl repository;
    final Context context;
    final String newUserId;
    final User user;

    UserIdChanger(UserRepositoryImpl repository, Context context, User user, String newUserId){
        this.repository = repository;
        this.context = context;
        this.user = user;
        this.newUserId = newUserId;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super User>) o);
    }

    public void subscribe(Subscriber<? super User> subscriber){
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<User, String> userDao = dbi.getUserDao();
            // Reads the stored row rather than the passed object, so the copy keeps all persisted
            // fields.
            User nuser = userDao.queryForId(user.getUserId());
            nuser.setUserId(newUserId);
            Date now = new Date();
            nuser.setOperationType(0);
            nuser.setUpdateTime(now);
            // The new version is the current time plus one, so it is above anything stamped at
            // this moment.
            nuser.setVersion(now.getTime() + 1);

            // The copy is inserted before the old row goes, so a failed insert loses no user.
            userDao.create(nuser);
            userDao.deleteById(user.getUserId());

            subscriber.onNext(nuser);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
