/*
 * Shows a fixed toast when loading transfer data fails; the throwable is discarded.
 */
package com.lormevio.accounting.ledger;

class FundTransferLoadErrorAction implements rx.functions.Action1<Throwable> {
    final FundTransferActivity activity;

    FundTransferLoadErrorAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.showToast("读取数据失败！");
    }

}
