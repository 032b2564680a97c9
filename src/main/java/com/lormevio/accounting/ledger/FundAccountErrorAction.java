/*
 * Error callback for the fund account load: whatever error arrives is dropped, and the user gets
 * only a fixed failure toast.
 */
package com.lormevio.accounting.ledger;

/**
 * Account load failure only shows a toast.
 */
class FundAccountErrorAction implements rx.functions.Action1 {
    final AddAutoAccountActivity activity;

    FundAccountErrorAction(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.showToast("读取资金账户失败");
    }
}
