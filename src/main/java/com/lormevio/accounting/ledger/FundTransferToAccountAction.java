/*
 * Takes a loaded account as the transfer target and keeps it as the original target before
 * onAccountSelected applies it.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

class FundTransferToAccountAction implements rx.functions.Action1<FundAccount> {
    final FundTransferActivity activity;

    FundTransferToAccountAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(FundAccount fundAccount) {
        // Cleared before the call, so onAccountSelected runs with the in side marked.
        activity.selectingOutAccount = false;
        activity.originalInAccount = fundAccount;
        activity.onAccountSelected(fundAccount);
    }

}
