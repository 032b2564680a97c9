/*
 * Error handler for loading charge categories: the Throwable is cast but not used, and only the
 * "读取类型失败！" toast is shown.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class ChargeCategoryErrorSubscriber implements Action1 {
    final ChargeCategoryActivity activity;

    ChargeCategoryErrorSubscriber(ChargeCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleError((Throwable) o);
    }

    public void handleError(Throwable err) {
        activity.showToast("读取类型失败！");
    }
}
