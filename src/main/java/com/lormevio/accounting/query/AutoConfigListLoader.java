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
 * Loads this user's configs for the current books that are not deleted (operatortype 2), sorted by
 * itype ascending and then imoney descending.
 */
class AutoConfigListLoader implements bi.a_2 {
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
        subscribe((cy<? super List<AutoConfig>>) o);
    }

    public void subscribe(cy<? super List<AutoConfig>> subscriber){
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            com.a.a.b.l<AutoConfig, String> configDao = dbi.getAutoConfigDao();
            com.a.a.g.k<AutoConfig, String> qb = configDao.c();
            qb.p().a("cuserid", user)
                    .a().a("cbooksid", user.getBooksType().getBooksId())
                    .a().g("operatortype", 2);
            qb.a("itype", true).a("imoney", false);
            subscriber.onNext(qb.h());
            subscriber.onCompleted();
        } catch (SQLException e) {
            service.logger.d("getAutoConfigList failed!", e);
            subscriber.onError(e);
        }
    }
}
