/*
 * Lazily loads a month's bill records in the bill-flow screen when its group opens. The load is
 * skipped when the adapter already holds records for that month.
 */
package com.lormevio.accounting.ledger;

import android.widget.ExpandableListView;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.MonthSummary;

import java.util.List;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final FormBillFlowActivity activity;

    GroupExpandListener(FormBillFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        MonthSummary summary = activity.billAdapter.getGroupData(groupPosition);
        List<ChargeItemData> records = activity.billAdapter.getRecords(summary.getMonth());
        if (records == null || records.size() == 0) {
            activity.loadBills(summary.getMonth());
        }
    }
}
