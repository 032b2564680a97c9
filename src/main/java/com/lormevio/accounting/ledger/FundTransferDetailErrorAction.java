/*
 * Error callback for the fund transfer detail screen's Rx work. It only logs the throwable through
 * the activity's logger, shows the user nothing and leaves the screen open.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class FundTransferDetailErrorAction implements Action1<Throwable> {

    final FundTransferDetailActivity activity;

    FundTransferDetailErrorAction(FundTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        onError(throwable);
    }

    public void onError(Throwable throwable) {
        activity.logger.error("throwable ->", throwable);
    }
}
