/*
 * Applies one day's loaded charges to the day screen. A null or empty item list only shows the
 * empty view. Otherwise the empty view is hidden, the header is filled, the adapter receives the
 * items and the list animation plays.
 */
package com.lormevio.accounting.ledger;

import java.util.Date;

import rx.functions.Action1;

class DayChargeDataAction implements Action1
{
    final DayChargeActivity activity;
    final Date date;

    DayChargeDataAction(DayChargeActivity activity, Date date)
    {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void call(Object o)
    {
        applyChargeData((DayChargeActivity.DayChargeData) o);
    }

    public void applyChargeData(DayChargeActivity.DayChargeData item)
    {
        if (item.items == null || item.items.size() == 0) {
            activity.setEmptyVisible(true);
        } else {
            activity.setEmptyVisible(false);
            // The amounts array must hold at least two values, because indexes 0 and 1 are both
            // read here.
            activity.updateDayHeader(date, item.amounts[0], item.amounts[1]);

            activity.adapter.setItems(item.items, false);
            activity.playListAnimation(activity.listView);
        }
    }
}
