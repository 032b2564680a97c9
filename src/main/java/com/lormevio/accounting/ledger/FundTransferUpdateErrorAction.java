/*
 * Logs a failed charge update together with its throwable; the user is not notified.
 */
package com.lormevio.accounting.ledger;

class FundTransferUpdateErrorAction implements rx.functions.Action1<Throwable> {
    final FundTransferActivity activity;

    FundTransferUpdateErrorAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.logger.logError("updateUserCharge failed ->", throwable);
    }

}
