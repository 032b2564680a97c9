/*
 * Maps a version number to a row count by writing the stored fund account inside one database
 * transaction, with FundAccountVersionUpdater making the field changes. Calls are serialized on
 * FundAccount.class. An SQLException is logged and turned into a result of 0 rather than an error,
 * so the stream carries on.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;

class FundAccountMoneySaver implements rx.functions.Func1 {

    final FundAccountService manager;
    final Context context;
    final FundAccount fundAccount;

    FundAccountMoneySaver(FundAccountService manager, Context context, FundAccount fundAccount) {
        this.manager = manager;
        this.context = context;
        this.fundAccount = fundAccount;
    }

    @Override
    public Object call(Object o) {
        // The upstream value must be a Long; anything else fails this cast.
        return saveFundAccountMoney((Long) o);
    }

    public Integer saveFundAccountMoney(Long version) {
        synchronized (FundAccount.class) {
            Integer result = 0;
            DBHelper helper = DBHelper.getInstance(context);
            try {
                result = (Integer) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new FundAccountVersionUpdater(this, version, helper));
            } catch (SQLException e) {
                manager.logger.d("saveFundAccountMoney failed", e);
            }
            return result;
        }
    }
}
