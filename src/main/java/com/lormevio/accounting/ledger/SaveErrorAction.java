/*
 * Error callback for saving a fund account. It shows a failure toast and, unlike the
 * finish-on-error actions, leaves the activity open.
 */
package com.lormevio.accounting.ledger;

class SaveErrorAction implements rx.functions.Action1<Throwable> {
    final AddFundAccountActivity activity;

    SaveErrorAction(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(Throwable e) {
        this.handleSaveError(e);
    }

    public void handleSaveError(Throwable e) {
        activity.showToast("保存失败！");
    }
}
