/*
 * Sets the bill-flow month groups and expands the first group; onError is empty, so a failure
 * leaves the list as it was.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.MonthSummary;

import java.util.List;

class MonthResultSubscriber extends rx.Subscriber {
    final FormBillFlowActivity activity;

    MonthResultSubscriber(FormBillFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        List<MonthSummary> result = (List<MonthSummary>) o;
        applyGroups(result);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public void applyGroups(List<MonthSummary> result) {
        activity.billAdapter.setGroups(result);
        activity.listView.expandGroup(0);
    }
}
