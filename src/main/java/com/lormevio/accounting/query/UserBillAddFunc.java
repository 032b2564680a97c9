/*
 * Re-enables an existing user bill, acting as the zip function over the last sync time and the
 * current top order. It sets state 1, operation type 1, version lastTime + 1 and order topOrder +
 * 1, then writes with an update, so the row must already exist. It returns the update count.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.Date;

class UserBillAddFunc implements rx.functions.Func2<Long, Integer, Integer> {
    final BillServiceImpl owner;
    final Context context;
    final UserBill bill;

    UserBillAddFunc(BillServiceImpl owner, Context context, UserBill bill) {
        this.owner = owner;
        this.context = context;
        this.bill = bill;
    }

    @Override
    public Integer call(Long lastTime, Integer topOrder) {
        // The UserBill.class lock is shared with UserBillRemoveFunc, so adds and removals of bills
        // run one at a time.
        synchronized (UserBill.class) {
            DBHelper helper = DBHelper.getInstance(context);
            try {
                com.j256.ormlite.dao.Dao<UserBill, String> billDao = helper.getUserBillDao();
                bill.setState(1);
                bill.setUpdateTime(new Date());
                bill.setOperationType(1);
                bill.setVersion(lastTime + 1);
                //更新该数据的排序为最新数据排序+1
                bill.setOrder(topOrder + 1);
                // Example: lastTime 8 and top order 4 store version 9 and order 5.
                return billDao.update(bill);
            } catch (SQLException e) {
                owner.logger.d("addUserBill failed", e);
                throw new RuntimeException(e);
            }
        }
    }
}
