/*
 * Collects every distinct image URL referenced by charges and by period charge configurations,
 * skipping rows with operatortype 2, and emits them once as a list through an RxJava subscriber. A
 * query failure goes to onError instead.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ChargeImageUrlLoader implements Observable.OnSubscribe {

    final Context context;
    final ChargeStatisticsImpl owner;

    ChargeImageUrlLoader(ChargeStatisticsImpl owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        loadChargeImageUrls((Subscriber<? super List<String>>) o);
    }

    public void loadChargeImageUrls(Subscriber<? super List<String>> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            // The two inner selects are joined with union all, which keeps duplicates, so the
            // outer distinct removes URLs found in both tables. Null URLs are dropped at the end.
            String sql = "select distinct img from ( select distinct cimgurl img from bk_user_charge " +
                    "where operatortype != ? union all select distinct cimgurl img from bk_charge_period_config " +
                    "where operatortype != ? ) where img is not null";
            // Both placeholders get the same value, so the operatortype exclusion applies to each
            // table.
            String deletedType = String.valueOf(2);
            GenericRawResults<String[]> rawResults = dbHelper.getUserChargeDao().queryRaw(sql
                    , deletedType, deletedType);
            List<String[]> urlsray = rawResults.getResults();
            // An empty result still emits an empty list before completion, so a successful load
            // always produces exactly one onNext.
            if (urlsray != null && urlsray.size() != 0) {
                List<String> urls = new ArrayList<>(urlsray.size());
                for (String[] urlary : urlsray) {
                    urls.add(urlary[0]);
                }
                subscriber.onNext(urls);
            } else {
                subscriber.onNext(new ArrayList<String>(0));
            }
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }

}
