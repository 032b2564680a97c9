package com.lormevio.accounting.ledger;

/**
 * Logs the failure; the user sees no message.
 */
class FundTransferDeleteErrorAction implements c.d.c_2<Throwable> {
    final FundTransferActivity activity;

    FundTransferDeleteErrorAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.logger.logError("删除失败", throwable);
    }

}
