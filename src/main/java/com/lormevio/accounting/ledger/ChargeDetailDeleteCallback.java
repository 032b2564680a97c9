/*
 * Handles the row count returned when the detail activity's charge is deleted. A positive count
 * shows a toast, posts a UserChargeCount for that charge through JZApp.getAppState() and closes
 * the activity. Zero or less only shows a different toast.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.UserChargeCount;

import rx.functions.Action1;

class ChargeDetailDeleteCallback implements Action1
{
    final ChargeDetailActivity activity;

    ChargeDetailDeleteCallback(ChargeDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(Object o)
    {
        onDeleteResult((Integer) o);
    }

    public void onDeleteResult(Integer count)
    {
        if (count > 0) {
            activity.showToast("\u5df2\u5220\u9664");
            JZApp.getAppState().post(new UserChargeCount(activity.charge, 2));
            activity.finish();
        } else {
            activity.showToast("\u5220\u9664\u5931\u8d25\uff01");
        }
    }
}
