/*
 * Replaces the month groups of the account detail list and opens the first one.
 */
package com.lormevio.accounting.ledger;

import android.widget.ExpandableListView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.data.MonthSummary;

import java.util.List;

class FundMonthStatsSubscriber extends rx.Subscriber {
    final FundAccountDetailActivity activity;

    FundMonthStatsSubscriber(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        List<MonthSummary> amountData = (List<MonthSummary>) o;
        applyGroups(amountData);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.logger.d("updateMonthStatistics failed!", e);
    }

    /**
     * clear runs before setGroups so that rows cached for old months are dropped. Group 0 is
     * expanded only when at least one group exists. Expanding it can fire the list's expand
     * listener, such as one that loads that month's records on demand.
     */
    public void applyGroups(List<MonthSummary> summaryData) {
        activity.chargeAdapter.clear();
        activity.chargeAdapter.setGroups(summaryData);
        if (activity.chargeAdapter.getGroupCount() > 0) {
            ExpandableListView listView = (ExpandableListView) ViewCache.findCachedView(activity.rootView, R.id.account_list);
            listView.expandGroup(0);
        }
    }
}
