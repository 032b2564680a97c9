/*
 * Reacts to an AccountMarker event on the fund transfer history screen by calling unsubscribeAll
 * on the activity; the marker's contents are never read.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.AccountMarker;

import rx.functions.Action1;

class FundTransferHistoryRefreshAction implements Action1<AccountMarker> {

    final FundTransferHistoryActivity activity;

    FundTransferHistoryRefreshAction(FundTransferHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(AccountMarker accountMarker) {
        onRefresh(accountMarker);
    }

    public void onRefresh(AccountMarker accountMarker) {
        activity.unsubscribeAll();
    }
}
