/*
 * Logs a successful charge update together with the count that was emitted.
 */
package com.lormevio.accounting.ledger;

class FundTransferUpdateSuccessAction implements rx.functions.Action1<Integer> {
    final FundTransferActivity activity;

    FundTransferUpdateSuccessAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer integer) {
        activity.logger.logInfo("updateUserCharge succeed ->", integer);
    }

}
