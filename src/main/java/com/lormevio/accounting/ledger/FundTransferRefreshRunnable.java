/*
 * Cancels all of the transfer activity's subscriptions when run, through unsubscribeAll.
 */
package com.lormevio.accounting.ledger;

class FundTransferRefreshRunnable implements Runnable {
    final FundTransferActivity activity;

    FundTransferRefreshRunnable(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.unsubscribeAll();
    }

}
