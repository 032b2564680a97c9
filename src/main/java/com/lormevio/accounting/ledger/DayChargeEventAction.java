/*
 * Routes events to the day charge screen by type. A UserChargeCount goes to onRecordEvent, a
 * UserSelfItem goes to onRefreshEvent, and any other object is ignored.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;

import rx.functions.Action1;

class DayChargeEventAction implements Action1<Object>
{
    final DayChargeActivity activity;

    DayChargeEventAction(DayChargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(Object o)
    {
        if (o instanceof UserChargeCount) {
            activity.onRecordEvent((UserChargeCount) o);
        } else if (o instanceof UserSelfItem) {
            activity.onRefreshEvent((UserSelfItem) o);
        }
    }
}
