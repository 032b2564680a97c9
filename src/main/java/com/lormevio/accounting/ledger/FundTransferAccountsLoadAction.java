/*
 * Fills the transfer screen's account picker with the freshly loaded accounts, passing null as the
 * second argument to setAccounts.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

import java.util.List;

class FundTransferAccountsLoadAction implements rx.functions.Action1<List<FundAccount>> {
    final FundTransferActivity activity;

    FundTransferAccountsLoadAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<FundAccount> fundAccounts) {
        activity.accountPicker.setAccounts(fundAccounts, null);
    }

}
