/*
 * Routes each event object from an Rx stream to the matching handler on the held AccountFragment,
 * chosen by runtime type: UserChargeCount, ChargeItemWrapper, CountHolder, UserSelfItem and
 * NavigationEvent are checked in that order. Objects of any other type are ignored.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ChargeItemWrapper;
import com.lormevio.accounting.model.CountHolder;
import com.lormevio.accounting.model.NavigationEvent;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;

import rx.functions.Action1;

class AccountFragmentEventSubscriber implements Action1<Object> {
    final AccountFragment fragment;

    AccountFragmentEventSubscriber(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        // The first instanceof test that matches wins, so an object that is an instance of several
        // of these types reaches only the earliest branch.
        if (o instanceof UserChargeCount) {
            fragment.onChargeEvent((UserChargeCount) o);
        } else if (o instanceof ChargeItemWrapper) {
            fragment.openRecordEditor((ChargeItemWrapper) o);
        } else if (o instanceof CountHolder) {
            fragment.onUserDataChanged((CountHolder) o);
        } else if (o instanceof UserSelfItem) {
            fragment.onBooksChanged((UserSelfItem) o);
        } else if (o instanceof NavigationEvent) {
            fragment.onBudgetUpdated((NavigationEvent)o);
        }
    }
}
