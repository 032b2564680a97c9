/*
 * Reloads curve data after a user change event, but only when the event's self flag is set. The
 * reload uses loadData(false), unlike the true passed after the first date is read.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.UserSelfItem;

class CurveRefreshAction implements rx.functions.Action1 {
    final FormCurveActivity activity;

    CurveRefreshAction(FormCurveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        UserSelfItem selfItem = (UserSelfItem) o;
        handleRefresh(selfItem);
    }

    public void handleRefresh(UserSelfItem selfItem) {
        if (selfItem.self) {
            activity.loadData(false);
        }
    }
}
