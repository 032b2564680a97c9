/*
 * Writes a batch of reordered bills inside a transaction opened by UserBillUpdateFunc, reading the
 * list from that owner. Each bill gets one shared update time, operation type 1 and version + 1
 * before its update; the return value is the list size.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserBill;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

class UserBillUpdateCallable implements Callable {
    final UserBillUpdateFunc owner;
    final DBHelper helper;
    final Long version;

    UserBillUpdateCallable(UserBillUpdateFunc owner, DBHelper helper, Long version) {
        this.owner = owner;
        this.helper = helper;
        this.version = version;
    }

    @Override
    public Object call() throws Exception {
        return apply();
    }

    public Integer apply() throws Exception {
        // One Date for the whole batch gives every bill the same update time.
        Date date = new Date();
        com.j256.ormlite.dao.Dao<UserBill, String> billDao = helper.getUserBillDao();
        for (UserBill bill : (List<UserBill>) owner.bills) {
            bill.setUpdateTime(date);
            bill.setOperationType(1);
            bill.setVersion(version + 1);
            billDao.update(bill);
        }
        // Counts the bills processed, not the rows reported by the updates; an exception from any
        // update stops the loop and the transaction rolls back.
        return owner.bills.size();
    }
}
