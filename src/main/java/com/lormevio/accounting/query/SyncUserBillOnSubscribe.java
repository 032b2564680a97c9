package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.List;

/**
 * Returns the user's bills with iversion compared against the given version, for upload during a
 * sync.
 */
class SyncUserBillOnSubscribe implements c.bi.a_2 {
    final BillServiceImpl owner;
    final Context context;
    final User user;
    final long version;

    SyncUserBillOnSubscribe(BillServiceImpl owner, Context context, User user, long version) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object o) {
        querySyncUserBills((c.cy<? super List<UserBill>>) o);
    }

    public void querySyncUserBills(c.cy<? super List<UserBill>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.a.a.b.l<UserBill, String> userBillLong = helper.getUserBillDao();
            com.a.a.g.k<UserBill, String> query = userBillLong.c();
            com.a.a.g.t<UserBill, String> where = query.p();
            where.a("cuserid", user).a().c("iversion", version);
            List<UserBill> list = query.h();
            subscriber.onNext(list);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.d("getSyncUserBill failed", e);
            subscriber.onError(e);
        }
    }
}
