/*
 * Rx success handler that hands the loaded fund-account list to the add-record screen's
 * fillFundAccounts.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

import java.util.List;

class FundAccountsLoadedAction implements rx.functions.Action1 {
    final AddRecordActivity activity;

    FundAccountsLoadedAction(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        // The cast to List is unchecked, so a wrong element type fails only later, where the
        // elements are read.
        onFundAccountsLoaded((List<FundAccount>) o);
    }

    public void onFundAccountsLoaded(List<FundAccount> fundAccounts) {
        activity.fillFundAccounts(fundAccounts);
    }
}
