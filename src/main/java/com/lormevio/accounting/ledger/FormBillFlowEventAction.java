/*
 * Routes events to the bill flow screen by type. A UserChargeCount goes to onQueryEvent, a
 * UserSelfItem goes to onSyncEvent, and any other object is dropped.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;

import rx.functions.Action1;

class FormBillFlowEventAction implements Action1<Object>
{
    final FormBillFlowActivity activity;

    FormBillFlowEventAction(FormBillFlowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(Object o)
    {
        if (o instanceof UserChargeCount) {
            activity.onQueryEvent((UserChargeCount) o);
        } else if (o instanceof UserSelfItem) {
            activity.onSyncEvent((UserSelfItem) o);
        }
    }
}
