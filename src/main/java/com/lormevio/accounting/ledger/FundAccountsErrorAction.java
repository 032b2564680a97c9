/*
 * Rx error handler for loading fund accounts that only shows a failure toast on the add-record
 * screen; the error is neither logged nor rethrown.
 */
package com.lormevio.accounting.ledger;

class FundAccountsErrorAction implements rx.functions.Action1 {
    final AddRecordActivity activity;

    FundAccountsErrorAction(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onLoadFailed((Throwable) o);
    }

    public void onLoadFailed(Throwable throwable) {
        activity.showToast("读取资金账户失败");
    }
}
