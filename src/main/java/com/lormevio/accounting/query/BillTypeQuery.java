package com.lormevio.accounting.query;

import android.content.Context;

import com.a.a.g.k;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.List;

import c.bi;
import c.cy;

/**
 * 查询用户账单类型
 */
class BillTypeQuery implements bi.a_2 {

    /**
     * 当前用户
     */
    final User user;
    /**
     * Version the query compares iversion against.
     */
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
        queryBillTypes((cy<? super List<BillType>>) o);
    }

    /**
     * Emits the matching bill types once, then completes; a SQLException goes to onError instead,
     * so subscribers see exactly one terminal event.
     */
    public void queryBillTypes(cy<? super List<BillType>> out) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            k<BillType, String> billTypeQuery = helper.getBillTypeDao()
                    .c();
            k<UserBill, String> userBillQuery = helper.getUserBillDao()
                    .c();
            // Restricts the joined user-bill rows to the current user.
            userBillQuery.p()
                    .a("cuserid", user);
            billTypeQuery.p()
                    .a("icustom", 1)
                    .a()
                    .g("cparent", "root")
                    .a()
                    .b("cparent")
                    .a()
                    .b("iversion", version);
            // Joins bill types to the user's bill rows, so only types linked to this user are
            // returned.
            billTypeQuery.c(userBillQuery);
            List<BillType> types = billTypeQuery.h();
            out.onNext(types);
            out.onCompleted();
        } catch (SQLException e) {
            out.onError(e);
        }
    }
}
