/*
 * Forwards a click on a fund account row to the adapter's item-click listener, in the form of an
 * AdapterView item click.
 */
package com.lormevio.accounting.dialog;

import android.view.View;

class AdapterItemClickListener implements View.OnClickListener {

    final FundAccountDialog.FundAccountAdapter adapter;
    final FundAccountDialog.FundAccountAdapter.FundAccountViewHolder holder;

    AdapterItemClickListener(FundAccountDialog.FundAccountAdapter adapter,FundAccountDialog.FundAccountAdapter.FundAccountViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // A RecyclerView row has no AdapterView, so null is passed as the parent, and the
            // position is read at click time.
            adapter.listener.onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
