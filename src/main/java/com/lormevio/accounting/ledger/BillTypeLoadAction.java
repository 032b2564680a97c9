/*
 * Handles the loaded category list for the recurring-bill form. The config's category is kept when
 * it matches the chosen in/out type; otherwise the first loaded category replaces it in the
 * config. The result is stored on the activity, and the type label, category name and icon are
 * updated from it.
 */
package com.lormevio.accounting.ledger;

import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.ui.JZImageView;

import java.util.List;

/**
 * Shows the chosen in/out type. When the config has no category of that type yet, the first
 * category of the loaded list becomes the config's category.
 */
class BillTypeLoadAction implements rx.functions.Action1 {
    final AddAutoAccountActivity activity;
    /**
     * 0 means income; any other value shows as expense.
     */
    final int intype;

    BillTypeLoadAction(AddAutoAccountActivity activity, int intype) {
        this.activity = activity;
        this.intype = intype;
    }

    @Override
    public void call(Object o) {
        onBillTypesLoaded((List<UserBill>) o);
    }

    public void onBillTypesLoaded(List<UserBill> bills) {
        BillType billType = activity.config.getBillType();
        // A null or empty list leaves the config's category as it was, even when it is null or of
        // the other type.
        if ((billType == null || billType.getType() != intype) && bills != null && !bills.isEmpty()) {
            billType = bills.get(0).getBillType();
            activity.config.setBillType(billType);
        }
        activity.billType = billType;
        ((TextView) ViewCache.findCachedView(activity.container, R.id.tv_in_out_type)).setText(intype == 0 ? "收入" : "支出");
        // With no category, the name and icon views keep whatever they showed before.
        if (billType != null) {
            ((TextView) ViewCache.findCachedView(activity.container, R.id.tv_category)).setText(billType.getName());
            JZImageView ivIcon = (JZImageView) ViewCache.findCachedView(activity.container, R.id.iv_category);
            // The last argument is true only when the category's custom value is 1.
            ivIcon.setBTName(billType.getIcon(), billType.getColor(), billType.getCustom() == 1);
        }
    }
}
