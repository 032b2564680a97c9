/*
 * Reloads the transfer screen's accounts on any account-position or user event. Unlike the fund
 * screen, it reloads on user events whatever their self flag.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.model.UserSelfItem;

class FundTransferEventAction implements rx.functions.Action1<Object> {
    final FundTransferActivity activity;

    FundTransferEventAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object event) {
        if (event instanceof FundAccountPosition || event instanceof UserSelfItem) {
            activity.loadFundAccounts();
        }
    }

}
