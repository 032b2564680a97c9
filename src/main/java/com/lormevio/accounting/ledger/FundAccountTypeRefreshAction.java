package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.UserSelfItem;

/**
 * Reapplies the type picker's background when a user event arrives with its self flag set; events
 * with the flag cleared are ignored.
 */
class FundAccountTypeRefreshAction implements rx.functions.Action1<UserSelfItem> {
    final FundAccountTypeActivity activity;

    FundAccountTypeRefreshAction(FundAccountTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(UserSelfItem userSelf) {
        if (userSelf.self) {
            activity.applyActivityBackground();
        }
    }

}
