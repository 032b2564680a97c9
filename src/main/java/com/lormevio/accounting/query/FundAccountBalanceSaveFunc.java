/*
 * Rx function that receives newLeftMoney and the user's version. It takes the FundAccount lock,
 * then the UserCharge class lock, and runs FundAccountAdjustCallable in one ORMLite transaction to
 * adjust and save the fund account.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;

class FundAccountBalanceSaveFunc implements rx.functions.Func2<Double, Long, Integer> {
    ChargeStoreImpl owner;
    Context context;
    double balance;
    FundAccount fundAccount;

    FundAccountBalanceSaveFunc(ChargeStoreImpl owner, Context context, double balance, FundAccount fundAccount){
        this.owner = owner;
        this.context = context;
        this.balance = balance;
        this.fundAccount = fundAccount;
    }

    @Override
    public Integer call(final Double newLeftMoney, final Long ver) {
        // Any code that takes both locks should take them in this order, or two threads can
        // deadlock.
        synchronized (FundAccount.class) {
            synchronized (UserCharge.class) {
                Integer rv = 0;
                final DBHelper dbHelper = DBHelper.getInstance(context);
                try {
                    rv = (Integer) com.j256.ormlite.misc.TransactionManager.callInTransaction(dbHelper
                            .getConnectionSource(), new FundAccountAdjustCallable(this, dbHelper, newLeftMoney, ver));
                } catch (SQLException e) {
                    owner.logger.d("saveFundAccountMoney failed", e);
                }

                // On SQLException the failure is only logged and 0 is returned.
                return rv;
            }
        }
    }
}
