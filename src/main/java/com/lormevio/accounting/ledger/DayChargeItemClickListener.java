/*
 * Opens the charge detail screen for a tapped row of the day list, passing that item's category
 * name.
 */
package com.lormevio.accounting.ledger;

import android.view.View;
import android.widget.AdapterView;

import com.lormevio.accounting.data.ChargeItemData;

class DayChargeItemClickListener implements AdapterView.OnItemClickListener
{
    final DayChargeActivity activity;

    DayChargeItemClickListener(DayChargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
    {
        // Position 0 has no adapter item, and every other position is shifted down by one; for
        // example, a tap on position 3 opens the item at index 2.
        if (index != 0) {
            ChargeItemData item = activity.adapter.getItems().get(index - 1);
            activity.startActivity(ChargeDetailActivity.createIntent(activity, item.getCategoryName()));
        }
    }
}
