/*
 * Lets the expandable fund detail adapter ask the bill flow screen's list view whether the group
 * at an index is expanded.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.adapter.FundDetailExpandableAdapter;

class FormBillFlowGroupChecker implements FundDetailExpandableAdapter.ExpandChecker
{
    final FormBillFlowActivity activity;

    FormBillFlowGroupChecker(FormBillFlowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isGroupExpanded(int index)
    {
        return activity.listView.isGroupExpanded(index);
    }
}
