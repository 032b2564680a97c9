/*
 * Map step for BillServiceImpl.updateBillOrder. It receives the user's sync time and writes the
 * held bills in one ORMLite transaction through UserBillUpdateCallable, which reads the bills
 * field back from this object. It emits the number of bills written.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.List;

class UserBillUpdateFunc implements rx.functions.Func1 {
    final BillServiceImpl owner;
    final Context context;
    final List bills;

    UserBillUpdateFunc(BillServiceImpl owner, Context context, List bills) {
        this.owner = owner;
        this.context = context;
        this.bills = bills;
    }

    @Override
    public Object call(Object o) {
        return updateBills((Long) o);
    }

    public Integer updateBills(Long version) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            return (Integer) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new UserBillUpdateCallable(this, helper, version));
        } catch (SQLException e) {
            // The unchecked rethrow makes the Observable report the failure through onError;
            // nothing is logged here.
            throw new RuntimeException(e);
        }
    }
}
