/*
 * Rx function that maps the user's version to the number of charge rows created. It holds every
 * field of the new charge and, under the UserCharge class lock, runs ChargeInsertCallable in one
 * ORMLite transaction.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;

class ChargeInsertFunc implements rx.functions.Func1 {
    ChargeStoreImpl owner;
    Context context;
    Date date;
    double money;
    String billType;
    FundAccount fundAccount;
    String memo;
    User user;

    ChargeInsertFunc(ChargeStoreImpl owner, Context context, Date date, double money, String billType, FundAccount fundAccount, String memo, User user){
        this.owner = owner;
        this.context = context;
        this.date = date;
        this.money = money;
        this.billType = billType;
        this.fundAccount = fundAccount;
        this.memo = memo;
        this.user = user;
    }

    @Override
    public Object call(Object o) {
        // The incoming value must be a Long version; any other type fails on the cast.
        return insertCharge((Long) o);
    }

    public Integer insertCharge(final Long ver) {
        synchronized (UserCharge.class) {
            final DBHelper dbHelper = DBHelper.getInstance(context);
            Integer rv = 0;
            try {
                // An SQLException leaves rv at 0, so a failed insert reaches the subscriber as 0
                // rather than as an error.
                rv = (Integer) com.j256.ormlite.misc.TransactionManager.callInTransaction(dbHelper
                        .getConnectionSource(), new ChargeInsertCallable(this, ver, dbHelper));
                return rv;
            } catch (SQLException e) {
                return rv;
            }
        }
    }
}
