/*
 * Click handler for a record row of the day-grouped list; it holds the list position rather than
 * the record and maps it to a record index only when clicked, so it reads whatever items the
 * adapter holds at that moment.
 */
package com.lormevio.accounting.adapter;

import android.content.Intent;
import android.view.View;

import com.lormevio.accounting.ledger.ChargeDetailActivity;

class ChargeItemClickListener implements View.OnClickListener {
    final DailyGroupAdapter adapter;
    final int position;

    ChargeItemClickListener(DailyGroupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = ChargeDetailActivity.createIntent(adapter.getContext(), adapter.getItems().get(adapter.positionToIndex(position)).getCategoryName());
        adapter.getContext().startActivity(intent);
    }
}
