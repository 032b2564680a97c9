/*
 * Lists bill entries for a user, filtered by bill type kind (type) and a scope switch, and emits
 * the list once per subscription. A BillType query is always built first. Scope 1 turns the
 * matching types straight into new UserBill objects. Every other scope joins that type filter into
 * a bk_user_bill query for the user and state, ordered by iorder. A SQLException is logged and
 * sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class UserBillListOnSubscribe implements rx.Observable.OnSubscribe {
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
        queryBills((rx.Subscriber<? super List<UserBill>>) o);
    }

    public void queryBills(rx.Subscriber<? super List<UserBill>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            //获取billType表
            com.j256.ormlite.dao.Dao<BillType, String> daoType = helper.getBillTypeDao();
            com.j256.ormlite.stmt.QueryBuilder<BillType, String> query = daoType.queryBuilder();
            com.j256.ormlite.stmt.Where<BillType, String> where = query.where();
            where.eq("itype", type);
            // Each branch adds to itype = type: scope 0 adds (icustom = 0 or null); scope 1 adds
            // icustom = 1 and cparent = root; scopes 2 and 3 add (cparent is not root or is null);
            // any other scope keeps only the itype filter.
            if (scope == 0) {//非自定义账单
                where.eq("icustom", 0).or().isNull("icustom").and(2);
            } else if (scope == 1) {//自定义账单
                where.and().eq("icustom", 1).and().eq("cparent", "root");
            } else if (scope == 3 || scope == 2) {
                where.ne("cparent", "root").or().isNull("cparent").and(2);
            }
            List<BillType> bills;
            // Custom types are read from bk_bill_type alone, so the result holds one in-memory
            // UserBill per type, whether or not the user has a stored bill for it.
            if (scope == 1) {//自定义账单
                bills = query.query();
                List<UserBill> userBills = new ArrayList<>(bills.size());
                for (BillType bt : bills) {
                    userBills.add(new UserBill(bt, user, 0, null, 0, 0));
                }
                subscriber.onNext(userBills);
            } else {
                com.j256.ormlite.dao.Dao<UserBill, String> userBillLong = helper.getUserBillDao();
                com.j256.ormlite.stmt.QueryBuilder<UserBill, String> userBillQuery = userBillLong.queryBuilder();
                com.j256.ormlite.stmt.Where<UserBill, String> builder = userBillQuery.where();
                // and(2) joins the cuserid and istate clauses; with the join below, a bill is
                // returned only when its bill type also passes the type and scope filter.
                builder.eq("cuserid", user.getUserId()).eq("istate", state).and(2);
                // Ascending iorder puts the bill added most recently, which received top order +
                // 1, at the end of the list.
                userBillQuery.orderBy("iorder", true);
                userBillQuery.join(query);
                List<UserBill> userBills = userBillQuery.query();
                subscriber.onNext(userBills);
            }
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.d("getUserBillList failed", e);
            subscriber.onError(e);
        }
    }
}
