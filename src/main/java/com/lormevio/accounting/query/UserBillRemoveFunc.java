/*
 * Soft-deletes a user bill as the map step after the sync time lookup. The row is kept, but its
 * state becomes 0, its operation type 1 and its version lastTime + 1, and it is written with an
 * update. Emits null; SQL failures are logged and rethrown unchecked.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.Date;

class UserBillRemoveFunc implements rx.functions.Func1 {

    final BillServiceImpl owner;
    final Context context;
    final UserBill bill;

    UserBillRemoveFunc(BillServiceImpl owner, Context context, UserBill bill) {
        this.owner = owner;
        this.context = context;
        this.bill = bill;
    }

    @Override
    public Object call(Object o) {
        return removeBill((Long) o);
    }

    public Void removeBill(Long lastTime) {
        // Shares the UserBill.class lock with UserBillAddFunc, so a removal and an add cannot
        // interleave their field changes.
        synchronized (UserBill.class) {
            DBHelper helper = DBHelper.getInstance(context);
            try {
                com.j256.ormlite.dao.Dao<UserBill, String> billDao = helper.getUserBillDao();
                bill.setState(0);
                bill.setUpdateTime(new Date());
                bill.setOperationType(1);
                // Example: a sync time of 15 stores version 16, so a sync query for versions above
                // 15 picks the removal up.
                bill.setVersion(lastTime + 1);
                billDao.update(bill);
                return null;
            } catch (SQLException e) {
                owner.logger.d("removeUserBill failed", e);
                throw new RuntimeException(e);
            }
        }
    }
}
