/*
 * Routes change events for the account detail screen. An account update goes to its handler, and a
 * new charge count rebinds the account. A user change rebinds only when its self flag is set;
 * other types are ignored.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;

class FundEventAction implements rx.functions.Action1<Object> {
    final FundAccountDetailActivity activity;

    FundEventAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        if (o instanceof FundAccountPosition) {
            activity.onAccountUpdated((FundAccountPosition) o);
        } else if (o instanceof UserChargeCount) {
            activity.bindAccount();
        } else if (o instanceof UserSelfItem) {
            UserSelfItem selfItem = (UserSelfItem) o;
            if (selfItem.self) {
                activity.bindAccount();
            }
        }
    }
}
