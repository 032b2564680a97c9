/*
 * Collects a user's bills changed since a given version so they can be sent during sync. On
 * subscription it queries bk_user_bill for this user's rows whose iversion is strictly greater
 * than the version field. It emits that list once and completes; a SQLException is logged and
 * passed to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.List;

class SyncUserBillOnSubscribe implements rx.Observable.OnSubscribe {
    final BillServiceImpl owner;
    final Context context;
    final User user;
    /**
     * Exclusive lower bound: with version 20, a bill at iversion 20 is left out and one at 21 is
     * included.
     */
    final long version;

    SyncUserBillOnSubscribe(BillServiceImpl owner, Context context, User user, long version) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object o) {
        querySyncUserBills((rx.Subscriber<? super List<UserBill>>) o);
    }

    public void querySyncUserBills(rx.Subscriber<? super List<UserBill>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<UserBill, String> userBillLong = helper.getUserBillDao();
            com.j256.ormlite.stmt.QueryBuilder<UserBill, String> query = userBillLong.queryBuilder();
            com.j256.ormlite.stmt.Where<UserBill, String> where = query.where();
            where.eq("cuserid", user).and().gt("iversion", version);
            // When nothing changed, an empty list is emitted rather than an error.
            List<UserBill> list = query.query();
            subscriber.onNext(list);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.d("getSyncUserBill failed", e);
            subscriber.onError(e);
        }
    }
}
