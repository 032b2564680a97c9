/*
 * Routes app-wide events to the fund screen. Charge changes are passed straight through, while
 * account-position, charge-count, account and user events reload the account list.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.AccountMarker;
import com.lormevio.accounting.model.ChargeMarker;
import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;

class FundFragmentEventAction implements rx.functions.Action1<Object> {
    final FundFragment fragment;

    FundFragmentEventAction(FundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object event) {

        if (event instanceof ChargeMarker) {
            // Forwarded even before the fragment's view exists, unlike every other branch.
            fragment.chargeChanged((ChargeMarker)event);
        } else if (event instanceof FundAccountPosition) {
            // Reloads happen only once rootView is set; before that, these events are dropped.
            if (fragment.rootView != null) {
                fragment.loadFundAccounts();
                // Marks the reload as a refresh. FundFragmentAccountsSubscriber checks this flag
                // and skips the list animation while it is set.
                fragment.pendingRefresh = true;
            }
        } else if (event instanceof UserChargeCount || event instanceof AccountMarker) {
            if (fragment.rootView != null) {
                fragment.loadFundAccounts();
            }
        } else if (event instanceof UserSelfItem) {
            // Only user events with the self flag set cause a reload.
            if (fragment.rootView!= null && ((UserSelfItem) event).self) {
                fragment.loadFundAccounts();
            }
        }
    }

}
