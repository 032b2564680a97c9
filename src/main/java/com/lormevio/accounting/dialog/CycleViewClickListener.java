/*
 * Click handler for one cycle row. It first moves the adapter's selection to the row's current
 * position and then forwards that position to the adapter's item listener.
 */
package com.lormevio.accounting.dialog;

import android.view.View;

class CycleViewClickListener implements View.OnClickListener {

    final AutoAccountCycleDialog.CycleAdapter.CycleViewHolder holder;
    final AutoAccountCycleDialog.CycleAdapter adapter;

    CycleViewClickListener(AutoAccountCycleDialog.CycleAdapter adapter,
                           AutoAccountCycleDialog.CycleAdapter.CycleViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // If the holder is detached, getAdapterPosition is -1, and setSelected then skips the
        // redraw for that index.
        adapter.setSelected(holder.getAdapterPosition());

        if (adapter.listener != null) {
            adapter.listener.onItemClick(null, v, holder.getAdapterPosition(),
                    holder.getItemId());
        }
    }
}
