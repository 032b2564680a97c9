/*
 * Reports any transfer failure with a fixed toast; the throwable is not inspected.
 */
package com.lormevio.accounting.ledger;

class FundTransferFailureAction implements rx.functions.Action1<Throwable> {
    final FundTransferActivity activity;

    FundTransferFailureAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.showToast("转账失败！");
    }

}
