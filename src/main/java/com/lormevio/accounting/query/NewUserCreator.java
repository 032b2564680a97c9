/*
 * Creates and stores a new user on each subscription. The user gets a random UUID id, the source
 * and device id from AppUtils, now as add date and update time, the clock as version, and
 * operation type 0. Default data is then seeded through GenerateDefaultUserData, and the new user
 * is emitted.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.AppUtils;

import java.util.Date;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

class NewUserCreator implements Observable.OnSubscribe {
    final UserRepositoryImpl repository;
    final Context context;

    NewUserCreator(UserRepositoryImpl repository, Context context){
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super User>) o);
    }

    public void subscribe(Subscriber<? super User> subscriber){
        Date now = new Date();
        User newUser = new User();
        newUser.setUserId(UUID.randomUUID().toString());
        newUser.setSource(AppUtils.getSourceId(context));
        newUser.setAddDate(now);
        newUser.setVersion(System.currentTimeMillis());
        newUser.setOperationType(0);
        newUser.setUpdateTime(now);
        newUser.setIMEI(AppUtils.getDeviceId2(context));

        // Any Exception, not only SQLException, is logged and sent to onError. If seeding fails,
        // the user row already inserted is not removed here.
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            dbi.getUserDao().create(newUser);
            GenerateDefaultUserData.addDefaultData(context, newUser);
            subscriber.onNext(newUser);
            subscriber.onCompleted();
        } catch (Exception e) {
            repository.log.d("generateNewUser failed", e);
            subscriber.onError(e);
        }
    }
}
