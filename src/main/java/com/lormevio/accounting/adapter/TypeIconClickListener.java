/*
 * Toggles a charge row's edit mode from a tap on its type icon. Tapping the selected row clears
 * the selection, and tapping any other row selects it; the adapter then sends the hide and show
 * payloads.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

class TypeIconClickListener implements View.OnClickListener {
    final ChargeListAdapter owner;
    final RecordViewHolder holder;

    TypeIconClickListener(final ChargeListAdapter owner, final RecordViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= owner.items.size()) {
            owner.logger.d("typeIcon, unknown position->%d", position);
        } else {
            int oldSelectedPosition = owner.selectedPosition;
            // E.g. with row 3 selected, tapping 3 gives -1 and tapping 5 gives 5.
            int selectedPosition = oldSelectedPosition == position ? -1 : position;
            owner.setSelectedPosition(selectedPosition);
        }
    }
}
