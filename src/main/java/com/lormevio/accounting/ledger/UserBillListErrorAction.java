/*
 * Rx error handler for the add-bill type list that shows a read-failure toast and logs the
 * throwable through the activity's logger.
 */
package com.lormevio.accounting.ledger;

class UserBillListErrorAction implements rx.functions.Action1 {
    final AddUserBillActivity activity;

    UserBillListErrorAction(AddUserBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onTypesLoadFailed((Throwable) o);
    }

    public void onTypesLoadFailed(Throwable throwable) {
        activity.showToast("读取数据失败！");
        activity.logger.error("update userBill list failed!", throwable);
    }
}
