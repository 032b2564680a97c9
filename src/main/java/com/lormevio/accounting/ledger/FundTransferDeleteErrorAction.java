/*
 * Logs a failed delete together with its throwable; nothing is shown to the user.
 */
package com.lormevio.accounting.ledger;

class FundTransferDeleteErrorAction implements rx.functions.Action1<Throwable> {
    final FundTransferActivity activity;

    FundTransferDeleteErrorAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.logger.logError("删除失败", throwable);
    }

}
