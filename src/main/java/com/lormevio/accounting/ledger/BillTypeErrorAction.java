/*
 * Error callback for the recurring-bill form's category load: it casts the error and shows a
 * failure toast, leaving the form's fields unchanged.
 */
package com.lormevio.accounting.ledger;

/**
 * Category load failure only shows a toast.
 */
class BillTypeErrorAction implements rx.functions.Action1 {
    final AddAutoAccountActivity activity;

    BillTypeErrorAction(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        // The raw Action1 receives an Object, which is cast to the throwable of the failed load.
        onLoadFailed((Throwable) o);
    }

    public void onLoadFailed(Throwable throwable) {
        activity.showToast("读取类型失败！");
    }
}
