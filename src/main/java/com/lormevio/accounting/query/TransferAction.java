/*
 * Records a transfer between two fund accounts as an Rx map step. It holds the details that
 * TransferInsertTask reads through its owner reference. On a sync version, it runs that task in
 * one transaction under the UserCharge class lock, so both charge rows are written together or not
 * at all.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;

import rx.functions.Func1;

class TransferAction implements Func1 {
    final double amount;
    final FundAccount fromAccount;
    final String memo;
    final User user;
    final FundAccount toAccount;
    final Context context;
    final ChargeStoreImpl owner;

    TransferAction(ChargeStoreImpl owner, Context context, double amount, FundAccount fromAccount,
                   String memo, User user, FundAccount toAccount) {
        this.owner = owner;
        this.context = context;
        this.amount = amount;
        this.fromAccount = fromAccount;
        this.memo = memo;
        this.user = user;
        this.toAccount = toAccount;
    }

    @Override
    public Object call(Object o) {
        return addTransferRecords((Long) o);
    }

    public Integer addTransferRecords(Long newVersion) {
        synchronized (UserCharge.class) {
            DBHelper helper = DBHelper.getInstance(context);
            try {
                return (Integer) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(),
                        new TransferInsertTask(this, newVersion, helper));
            } catch (SQLException e) {
                return 0;
            }
        }
    }
}
