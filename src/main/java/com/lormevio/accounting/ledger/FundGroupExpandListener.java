/*
 * Loads a month's charge records on demand when its group is expanded. It reloads only if the
 * adapter has no records for that month, whether they are null or empty, so reopening a loaded
 * month does not query again.
 */
package com.lormevio.accounting.ledger;

import android.widget.ExpandableListView;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.MonthSummary;

import java.util.List;

class FundGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final FundAccountDetailActivity activity;

    FundGroupExpandListener(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        MonthSummary summary = activity.chargeAdapter.getGroupData(groupPosition);
        List<ChargeItemData> records = activity.chargeAdapter.getRecords(summary.getMonth());
        if (records == null || records.size() == 0) {
            activity.loadChargeItems(summary.getMonth());
        }
    }
}
