package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import c.bi;
import c.cy;

/**
 * Emits every config row for the user whose version satisfies the iversion condition against the
 * given value, deleted rows included, so deletions also sync.
 */
class AutoConfigSyncLoader implements bi.a_2 {
    final AutoConfigService service;
    final Context context;
    final long time;
    final User user;

    AutoConfigSyncLoader(AutoConfigService service, Context context, User user, long time){
        this.service = service;
        this.context = context;
        this.user = user;
        this.time = time;
    }

    @Override
    public void call(Object o) {
        subscribe((cy<? super List<AutoConfig>>) o);
    }

    public void subscribe(cy<? super List<AutoConfig>> subscriber) {
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<AutoConfig, String> configDao = dbi.getAutoConfigDao();
            com.a.a.g.k<AutoConfig, String> qb = configDao.c();
            // The user object itself is passed as the column value, so the DAO matches it through
            // its id.
            qb.p().a("cuserid", user)
                    .a().c("iversion", time);

            subscriber.onNext(qb.h());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
