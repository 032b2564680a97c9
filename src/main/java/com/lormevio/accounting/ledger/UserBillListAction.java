/*
 * Rx handler for the bill-type list on the add-bill screen: it fills the list and selects the
 * first type, or handles an empty result.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserBill;

import java.util.List;

class UserBillListAction implements rx.functions.Action1 {
    final AddUserBillActivity activity;

    UserBillListAction(AddUserBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onTypesLoaded((List<UserBill>) o);
    }

    public void onTypesLoaded(List<UserBill> userBills) {
        // For a null or empty list there are two cases. While isCustom is false, it shows a toast,
        // sets isCustom and unsubscribes all; once isCustom is true, it shows a toast and
        // finishes.
        if (userBills == null || userBills.size() == 0) {
            if (!activity.isCustom) {
                activity.showToast("你已经添加了所有的类型哦");
                activity.isCustom = true;
                activity.unsubscribeAll();
            } else {
                activity.showToast("空类型！");
                activity.finish();
            }
        } else {
            activity.typeAdapter.setBills(userBills);
            activity.typeAdapter.notifyDataSetChanged();
            // The first bill is selected and matched to the color adapter's current color before
            // filterColors reads the selected bill.
            activity.typeAdapter.setSelectedPosition(0);
            activity.typeAdapter.setSelectedColor(activity.colorAdapter.getSelectedColor());
            activity.filterColors(activity.typeAdapter.getSelectedBill());
        }
    }
}
