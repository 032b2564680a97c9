/*
 * Takes a loaded account as the transfer source and keeps it as the original source.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

class FundTransferFromAccountAction implements rx.functions.Action1<FundAccount> {
    final FundTransferActivity activity;

    FundTransferFromAccountAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(FundAccount fundAccount) {
        // Set before onAccountSelected, so that call runs with the out side marked.
        activity.selectingOutAccount = true;
        activity.originalOutAccount = fundAccount;
        activity.onAccountSelected(fundAccount);
    }

}
