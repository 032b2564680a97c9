/*
 * Receives the day-grouped charge list for the account fragment and routes it: a non-empty list
 * goes to showCharges with the stored flags, an empty or null list without refresh calls
 * showCharges with null, and an empty list on refresh only resets the adapter's two load-more
 * flags. Errors are only logged.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.util.Logger;

import java.util.List;

import rx.Subscriber;

class ChargeListSubscriber extends Subscriber {
    final AccountFragment fragment;
    final boolean refresh;
    final boolean showEmpty;

    ChargeListSubscriber(AccountFragment fragment, boolean refresh, boolean showEmpty) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.showEmpty = showEmpty;
    }

    @Override
    public void onNext(Object o) {
        handleChargeList((List<BillListItem>) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        new Logger().error("main loadUserCharge failed!", e);
    }

    public void handleChargeList(List<BillListItem> items) {
        // A null list takes the same path as an empty one.
        if (items != null && items.size() != 0) {
            fragment.showCharges(items, refresh, showEmpty);
        } else {
            if (!refresh) {
                fragment.showCharges(null, false, showEmpty);
            } else {
                fragment.adapter.setLoadingMore(false);
                fragment.adapter.setLoadMoreRequested(false);
            }
        }
    }
}
