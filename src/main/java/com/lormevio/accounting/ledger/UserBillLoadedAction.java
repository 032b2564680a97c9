/*
 * Rx success handler for bill types on the add-record screen. It swaps the loading view for the
 * type list, then fills the list for the category type given at construction.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.db.UserBill;

import java.util.List;

class UserBillLoadedAction implements rx.functions.Action1 {
    final AddRecordActivity activity;
    /**
     * Fixed for each instance, so each load is filled for the category it was created with.
     */
    final int categoryType;

    UserBillLoadedAction(AddRecordActivity activity, int categoryType) {
        this.activity = activity;
        this.categoryType = categoryType;
    }

    @Override
    public void call(Object o) {
        onUserBillsLoaded((List<UserBill>) o);
    }

    public void onUserBillsLoaded(List<UserBill> userBills) {
        // Both views are cached lookups under rootView; the type list becomes visible before
        // fillUserBills runs.
        View loading = ViewCache.findCachedView(activity.rootView, R.id.charge_loading);
        loading.setVisibility(View.GONE);
        View chargeTypeView = ViewCache.findCachedView(activity.rootView, R.id.charge_types);
        chargeTypeView.setVisibility(View.VISIBLE);
        activity.fillUserBills(userBills, categoryType);
    }
}
