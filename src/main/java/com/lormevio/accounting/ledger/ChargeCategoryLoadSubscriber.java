/*
 * Puts the loaded UserBill categories into ChargeCategoryActivity's adapter, then selects the
 * activity's billType, so the selection is applied after the list has been replaced.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserBill;

import java.util.List;

import rx.functions.Action1;

class ChargeCategoryLoadSubscriber implements Action1 {
    final ChargeCategoryActivity activity;

    ChargeCategoryLoadSubscriber(ChargeCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleCategories((List<UserBill>) o);
    }

    public void handleCategories(List<UserBill> bills) {
        activity.adapter.setBills(bills);
        activity.adapter.selectBillType(activity.billType);
    }
}
