/*
 * Emits the user's AutoConfig rows for the user's current books, leaving out rows with operation
 * type 2. The rows are sorted by itype ascending and then by imoney descending. An SQLException is
 * logged and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class AutoConfigListLoader implements Observable.OnSubscribe {
    final AutoConfigService service;
    final Context context;
    final User user;

    AutoConfigListLoader(AutoConfigService service, Context context, User user){
        this.service = service;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super List<AutoConfig>>) o);
    }

    public void subscribe(Subscriber<? super List<AutoConfig>> subscriber){
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            com.j256.ormlite.dao.Dao<AutoConfig, String> configDao = dbi.getAutoConfigDao();
            com.j256.ormlite.stmt.QueryBuilder<AutoConfig, String> qb = configDao.queryBuilder();
            // cuserid is compared with the User object, while cbooksid takes the id from
            // user.getBooksType(). That books type must be non-null, because a
            // NullPointerException here is not caught by the SQLException handler.
            qb.where().eq("cuserid", user)
                    .and().eq("cbooksid", user.getBooksType().getBooksId())
                    .and().ne("operatortype", 2);
            // Rows with a lower itype come first, and within one itype the larger imoney comes
            // first.
            qb.orderBy("itype", true).orderBy("imoney", false);
            subscriber.onNext(qb.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            service.logger.d("getAutoConfigList failed!", e);
            subscriber.onError(e);
        }
    }
}
