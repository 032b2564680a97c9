package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Scope 1 builds unsaved UserBill wrappers around custom bill types; the other scopes query the
 * user's stored bills joined to the matching types.
 */
class UserBillListOnSubscribe implements c.bi.a_2 {
    final BillServiceImpl owner;
    final Context context;
    final int type;
    final int scope;
    final User user;
    final int state;

    UserBillListOnSubscribe(BillServiceImpl owner, Context context, int type, int scope, User user, int state) {
        this.owner = owner;
        this.context = context;
        this.type = type;
        this.scope = scope;
        this.user = user;
        this.state = state;
    }

    @Override
    public void call(Object o) {
        queryBills((c.cy<? super List<UserBill>>) o);
    }

    public void queryBills(c.cy<? super List<UserBill>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            //获取billType表
            com.a.a.b.l<BillType, String> daoType = helper.getBillTypeDao();
            com.a.a.g.k<BillType, String> query = daoType.c();
            com.a.a.g.t<BillType, String> where = query.p();
            where.a("itype", type);
            if (scope == 0) {//非自定义账单
                where.a("icustom", 0).c().a("icustom").a(2);
            } else if (scope == 1) {//自定义账单
                where.a().a("icustom", 1).a().a("cparent", "root");
            } else if (scope == 3 || scope == 2) {
                where.g("cparent", "root").c().a("cparent").a(2);
            }
            List<BillType> bills;
            if (scope == 1) {//自定义账单
                bills = query.h();
                List<UserBill> userBills = new ArrayList<>(bills.size());
                for (BillType bt : bills) {
                    userBills.add(new UserBill(bt, user, 0, null, 0, 0));
                }
                subscriber.onNext(userBills);
            } else {
                com.a.a.b.l<UserBill, String> userBillLong = helper.getUserBillDao();
                com.a.a.g.k<UserBill, String> userBillQuery = userBillLong.c();
                com.a.a.g.t<UserBill, String> builder = userBillQuery.p();
                builder.a("cuserid", user.getUserId()).a("istate", state).a(2);
                // Sorted by iorder ascending, so the newest bills, which get the highest order,
                // come last.
                userBillQuery.a("iorder", true);
                userBillQuery.a(query);
                List<UserBill> userBills = userBillQuery.h();
                subscriber.onNext(userBills);
            }
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.d("getUserBillList failed", e);
            subscriber.onError(e);
        }
    }
}
