/*
 * Handles a failed detail load by showing a fixed toast on the detail activity; the throwable
 * itself is neither shown nor logged.
 */
package com.lormevio.accounting.ledger;

class FundAccountDetailErrorAction implements rx.functions.Action1<Throwable> {
    final FundAccountDetailActivity activity;

    FundAccountDetailErrorAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        // 读取数据失败
        activity.showToast("读取数据失败！");
    }

}
