/*
 * Emits the ids of the user's non-deleted period-config rows whose linked fund in bk_fund_info has
 * operation type 2. It uses a raw SQL join, and the user id is bound to the single placeholder.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ConfigIdsLoader implements Observable.OnSubscribe {
    final AutoConfigService service;
    final Context context;
    final User user;

    ConfigIdsLoader(AutoConfigService service, Context context, User user){
        this.service = service;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber<? super List<String>>) o);
    }

    public void subscribe(Subscriber<? super List<String>> subscriber) {
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            // A config with no matching fund row gets null for fi.operatortype, which fails the
            // equals-2 test, so the left join keeps only configs that found a fund.
            String sql = "select pc.iconfigid from bk_charge_period_config pc left join bk_fund_info fi on pc.ifunsid = fi.cfundid "
                    + "where fi.operatortype = 2 and pc.operatortype != 2 and pc.cuserid = ? ";
            List<String[]> results = dbi.getAutoConfigDao().queryRaw(sql, user.getUserId()).getResults();
            List<String> cids = new ArrayList<>(results.size());
            for (String[] result : results) {
                // Each raw result row has one column, the config id, so only index 0 is read.
                cids.add(result[0]);
            }
            subscriber.onNext(cids);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
