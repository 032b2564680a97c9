/*
 * Opens the image screen when a charge row's picture is tapped. The row's position is read at
 * click time and checked against the data list. A row with an empty tag, which bindChargeItem
 * shows without a picture, opens nothing.
 */
package com.lormevio.accounting.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.ledger.ChargeImageActivity;

class ImageClickListener implements View.OnClickListener {
    final ChargeListAdapter owner;
    final RecordViewHolder holder;

    ImageClickListener(final ChargeListAdapter owner, final RecordViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= owner.items.size()) {
            owner.logger.d("image, unknown position->%d", position);
        } else {
            ChargeItemData chargeItemData = ((BillListItem) owner.items.get(position)).chargeItem;
            if (!TextUtils.isEmpty(chargeItemData.getTag())) {
                // The intent carries the row's charge data and starts from the adapter's context.
                Intent intent = ChargeImageActivity.createIntent(owner.context, chargeItemData);
                owner.context.startActivity(intent);
            }
        }
    }
}
