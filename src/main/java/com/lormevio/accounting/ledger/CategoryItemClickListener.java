/*
 * Item click handler for the bill-type list: it marks the tapped position as selected, then
 * narrows the color choices to the newly selected bill.
 */
package com.lormevio.accounting.ledger;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final AddUserBillActivity activity;

    CategoryItemClickListener(AddUserBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This must run before getSelectedBill, so that filterColors receives the tapped item.
        activity.typeAdapter.setSelectedPosition(position);
        activity.filterColors(activity.typeAdapter.getSelectedBill());
    }
}
