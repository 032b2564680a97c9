package com.lormevio.accounting.query;

import android.content.Context;

import com.a.a.b.q;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

import c.bi;
import c.cy;

class LatestConfigChargeDate implements bi.a_2 {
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
        queryLatestChargeDate((cy<? super String>) o);
    }

    /**
     * Emits the latest bill date as the stored string. It may be null when the config has no
     * charges. A SQLException also emits null rather than an error, and the stream always
     * completes.
     */
    public void queryLatestChargeDate(cy<? super String> out) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            q r = helper.getUserChargeDao()
                    .a("select max(cbilldate) from bk_user_charge where iconfigid=?", new String[]{configId});
            out.onNext(((String[]) r.e())[0]);
        } catch (SQLException e) {
            out.onNext(null);
        }
        out.onCompleted();
    }
}
