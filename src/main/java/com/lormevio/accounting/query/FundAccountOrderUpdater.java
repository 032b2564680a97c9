/*
 * Maps a version number to the count of reordered fund accounts. It runs FundAccountOrderApplier
 * over this list in one transaction, so either all the order changes are written or none are.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.List;

class FundAccountOrderUpdater implements rx.functions.Func1 {

    final FundAccountService manager;
    final Context context;
    final List accounts;

    FundAccountOrderUpdater(FundAccountService manager, Context context, List accounts) {
        this.manager = manager;
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public Object call(Object o) {
        return updateFundAccountOrder((Long) o);
    }

    public Integer updateFundAccountOrder(Long version) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            return (Integer) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new FundAccountOrderApplier(this, helper, version));
        } catch (SQLException e) {
            // Failure is rethrown unchecked rather than turned into 0; inside an Rx map, this
            // reaches the subscriber as onError instead of a count.
            throw new RuntimeException(e);
        }
    }

}
