/*
 * Emits, once per subscription, one user's configs with istate not 0 that have not yet produced a
 * charge on a given bill date. A subquery over the charge table collects the distinct non-empty
 * config ids used on that date. The main query over the config table leaves out those ids and any
 * row whose operatortype is 2. The list, possibly empty, goes to onNext and then onCompleted; a
 * SQLException goes to onError instead.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

class AutoConfigDateQuery implements rx.Observable.OnSubscribe<List<AutoConfig>>{

    final Context context;
    final Date date;
    final User user;

    final AutoConfigService syncHelper;

    AutoConfigDateQuery(AutoConfigService syncHelper, Context context, Date date, User user){
        this.syncHelper = syncHelper;
        this.context = context;
        this.date = date;
        this.user = user;
    }

    @Override
    public void call(rx.Subscriber<? super List<AutoConfig>> subscriber) {
        query(subscriber);
    }

    public void query(rx.Subscriber<? super List<AutoConfig>> subscriber) {

        List<AutoConfig> autoConfigs;

        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.j256.ormlite.stmt.QueryBuilder<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao().queryBuilder();

            // The subquery is not run on its own here; it is handed unexecuted to notIn below and
            // becomes part of the main SELECT. isNotNull matters because in SQL a NULL inside a
            // NOT IN list makes the test unknown for every row, which would drop every config.
            userChargeDao.selectColumns(new String[]{"iconfigid"})
                    .distinct()
                    .where()
                    .eq("cbilldate", date)
                    .and()
                    .eq("cuserid", user)
                    .and()
                    .isNotNull("iconfigid")
                    .and()
                    .ne("iconfigid", "");

            com.j256.ormlite.stmt.QueryBuilder<AutoConfig, String> autoConfigDao = dbHelper.getAutoConfigDao().queryBuilder();
            autoConfigDao.where()
                    .ne("operatortype",2)
                    .and()
                    .ne("istate",0)
                    .and()
                    .eq("cuserid", user)
                    .and()
                    .notIn("iconfigid", userChargeDao);

            // Both conditions must hold: a config is returned only when its own row passes the
            // filters and its id is absent from that date's charges.
            autoConfigs = autoConfigDao.query();

            subscriber.onNext(autoConfigs);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
