/*
 * On a failed load it shows a toast and closes the detail screen.
 */
package com.lormevio.accounting.ledger;

class FundLoadErrorAction implements rx.functions.Action1 {
    final FundAccountDetailActivity activity;

    FundLoadErrorAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        Throwable error = (Throwable) o;
        showLoadError(error);
    }

    public void showLoadError(Throwable e) {
        activity.showToast("读取数据失败");
        activity.finish();
    }
}
