/*
 * Click handler for a row of the expandable fund detail list; on click it builds an intent for the
 * charge detail screen from the bound record's category name and starts it with the adapter's
 * context.
 */
package com.lormevio.accounting.adapter;

import android.content.Intent;
import android.view.View;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.ledger.ChargeDetailActivity;

class ChargeDetailClickListener implements View.OnClickListener {
    final FundDetailExpandableAdapter adapter;
    final ChargeItemData item;

    ChargeDetailClickListener(FundDetailExpandableAdapter adapter, ChargeItemData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = ChargeDetailActivity.createIntent(adapter.context, item.getCategoryName());
        adapter.context.startActivity(intent);
    }
}
