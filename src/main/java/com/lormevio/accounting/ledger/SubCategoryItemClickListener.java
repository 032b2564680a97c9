/*
 * Item click handler for the color list: it selects the tapped position, then narrows the bill
 * types to the newly selected color, the reverse of CategoryItemClickListener.
 */
package com.lormevio.accounting.ledger;

import android.view.View;
import android.widget.AdapterView;

class SubCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final AddUserBillActivity activity;

    SubCategoryItemClickListener(AddUserBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This must run before getSelectedColor, so that filterTypes receives the tapped item.
        activity.colorAdapter.setSelectedPosition(position);
        activity.filterTypes(activity.colorAdapter.getSelectedColor());
    }
}
