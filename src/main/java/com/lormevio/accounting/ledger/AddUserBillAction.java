/*
 * Rx callback that passes each UserSelfItem it receives to the bill-type screen's
 * onBillTypeChanged.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.UserSelfItem;

class AddUserBillAction implements rx.functions.Action1 {
    final AddUserBillActivity activity;

    AddUserBillAction(AddUserBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        // This is a raw Action1, so a value of any other type fails here with a
        // ClassCastException.
        onUserBillUpdated((UserSelfItem) o);
    }

    public void onUserBillUpdated(UserSelfItem userBill) {
        activity.onBillTypeChanged(userBill);
    }
}
