/*
 * Rx error handler for loading bill types on the add-record screen: it hides the loading view,
 * shows a failure toast and logs through chargeHelper.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

class UserBillLoadErrorAction implements rx.functions.Action1 {
    final AddRecordActivity activity;

    UserBillLoadErrorAction(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onUserBillLoadFailed((Throwable) o);
    }

    public void onUserBillLoadFailed(Throwable throwable) {
        // Unlike the success path in UserBillLoadedAction, charge_types is not made visible here;
        // only the loading view is hidden.
        View loadingView = ViewCache.findCachedView(activity.rootView, R.id.charge_loading);
        loadingView.setVisibility(View.GONE);
        activity.showToast("读取类型失败！");
        activity.chargeHelper.error("loadUserBill failed!", throwable);
    }
}
