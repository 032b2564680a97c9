/*
 * Answers the expandable adapter's question about whether a group is open by asking the list view
 * directly, so the adapter never keeps its own copy of expansion state.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.adapter.FundDetailExpandableAdapter;
import com.lormevio.accounting.ui.ExpandXListView;

class ExpandedGroupChecker implements FundDetailExpandableAdapter.ExpandChecker {
    final FundAccountDetailActivity activity;
    final ExpandXListView listView;

    ExpandedGroupChecker(final FundAccountDetailActivity activity, final ExpandXListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public boolean isGroupExpanded(int groupPosition) {
        return listView.isGroupExpanded(groupPosition);
    }
}
