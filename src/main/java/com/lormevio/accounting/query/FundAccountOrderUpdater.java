package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Applies new iorder values to the listed accounts inside a transaction, using the version passed
 * in.
 */
class FundAccountOrderUpdater implements c.d.z {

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
            return com.a.a.f.d_2.a(helper.getConnectionSource(), new FundAccountOrderApplier(this, helper, version));
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so the stream built on this class
            // receives it as an error.
            throw new RuntimeException(e);
        }
    }

}
