/*
 * Emits the latest cbilldate string among charges tied to one configuration, counting rows of any
 * operation type, then completes.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class LatestConfigChargeDate implements Observable.OnSubscribe {
    final Context context;
    final String configId;
    final ChargeStoreImpl owner;
    LatestConfigChargeDate(ChargeStoreImpl owner, Context context, String configId) {
        this.owner = owner;
        this.context = context;
        this.configId = configId;
    }

    @Override
    public void call(Object o) {
        queryLatestChargeDate((Subscriber<? super String>) o);
    }

    public void queryLatestChargeDate(Subscriber<? super String> out) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            GenericRawResults r = helper.getUserChargeDao()
                    .queryRaw("select max(cbilldate) from bk_user_charge where iconfigid=?", new String[]{configId});
            // The raw column text is passed through without parsing.
            out.onNext(((String[]) r.getFirstResult())[0]);
        } catch (SQLException e) {
            out.onNext(null);
        }
        out.onCompleted();
    }
}
