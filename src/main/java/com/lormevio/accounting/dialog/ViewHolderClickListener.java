/*
 * Forwards a row click from WeekCycleDialog's WeekAdapter to the adapter's item click listener. It
 * passes a null parent and the holder's current adapter position and item id. Nothing is sent when
 * no listener is set.
 */
package com.lormevio.accounting.dialog;

import android.view.View;

class ViewHolderClickListener implements View.OnClickListener {
    final WeekCycleDialog.WeekAdapter.WeekViewHolder holder;
    final WeekCycleDialog.WeekAdapter parent;

    ViewHolderClickListener(WeekCycleDialog.WeekAdapter parent,
                            WeekCycleDialog.WeekAdapter.WeekViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (parent.itemClickListener != null) {
            // Position is read at click time, so a recycled holder reports the row it shows now.
            parent.itemClickListener.onItemClick(null, v, holder.getAdapterPosition(),
                holder.getItemId());
        }
    }
}
