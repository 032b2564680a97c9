package com.lormevio.accounting.query;

import android.content.Context;

import com.a.a.g.k;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.List;

import c.bi;
import c.cy;

/**
 * 同步流水
 */
class SyncChargeQuery implements bi.a_2 {
    final User user;
    final long version;

    final Context context;
    final ChargeStoreImpl owner;
    SyncChargeQuery(ChargeStoreImpl owner, Context context, User user, long version) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object o) {
        loadSyncUserCharges((cy<? super List<UserCharge>>) o);
    }

    /**
     * Returns every charge of the user with iversion compared against the given version, including
     * deleted rows, so deletions reach the server.
     */
    public void loadSyncUserCharges(cy<? super List<UserCharge>> out) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            k<UserCharge, String> query = helper.getUserChargeDao().c();
            query.p()
                    .a("cuserid", user)
                    .a()
                    .c("iversion", version);
            // Emits once and completes; a SQLException is logged and sent to onError.
            out.onNext(query.h());
            out.onCompleted();
        } catch (SQLException e) {
            owner.logger.d("getSyncUserCharge failed", e);
            out.onError(e);
        }
    }
}
