/*
 * Logs a successful delete only when the combined count equals 2; any other count passes silently.
 */
package com.lormevio.accounting.ledger;

class FundTransferDeleteSuccessAction implements rx.functions.Action1<Integer> {
    final FundTransferActivity activity;

    FundTransferDeleteSuccessAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer result) {
        if (result == 2) {
            activity.logger.logInfo("删除成功");
        }
    }

}
