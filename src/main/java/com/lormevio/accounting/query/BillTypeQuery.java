/*
 * Loads bill types with icustom 1, a parent that is neither null nor root, and iversion at least
 * the given version, left-joined to the user's bill query. It emits the resulting list once to the
 * subscriber, or sends any SQLException to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 查询用户账单类型
 */
class BillTypeQuery implements Observable.OnSubscribe {

    /**
     * 当前用户
     */
    final User user;
    final long version;
    final Context context;
    final BillServiceImpl owner;

    BillTypeQuery(BillServiceImpl svc, Context ctx, User user, long version) {
        this.owner = svc;
        this.context = ctx;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object o) {
        queryBillTypes((Subscriber<? super List<BillType>>) o);
    }

    public void queryBillTypes(Subscriber<? super List<BillType>> out) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            QueryBuilder<BillType, String> billTypeQuery = helper.getBillTypeDao()
                    .queryBuilder();
            QueryBuilder<UserBill, String> userBillQuery = helper.getUserBillDao()
                    .queryBuilder();
            userBillQuery.where()
                    .eq("cuserid", user);
            // ge makes the version bound inclusive, so with version 5 rows at 5 are returned,
            // unlike the strictly greater filter used for charges.
            billTypeQuery.where()
                    .eq("icustom", 1)
                    .and()
                    .ne("cparent", "root")
                    .and()
                    .isNotNull("cparent")
                    .and()
                    .ge("iversion", version);
            billTypeQuery.leftJoin(userBillQuery);
            List<BillType> types = billTypeQuery.query();
            // Exactly one list, possibly empty, is emitted before completion.
            out.onNext(types);
            out.onCompleted();
        } catch (SQLException e) {
            out.onError(e);
        }
    }
}
