/*
 * Error handler for deleting a charge: the Throwable is cast but neither logged nor inspected, and
 * the user sees only the "删除失败！" toast.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class ChargeDetailDeleteErrorSubscriber implements Action1 {
    final ChargeDetailActivity activity;

    ChargeDetailDeleteErrorSubscriber(ChargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleDeleteError((Throwable) o);
    }

    public void handleDeleteError(Throwable throwable) {
        activity.showToast("删除失败！");
    }
}
