/*
 * Handles a tap on a charge row's delete button. Taps are ignored while the button is still
 * animating. A valid data position clears the selection and hands the row to the adapter's
 * deleteItem.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class DeleteClickListener implements View.OnClickListener {
    final ChargeListAdapter owner;
    final RecordViewHolder holder;

    DeleteClickListener(ChargeListAdapter owner, RecordViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Alpha below 1 or a horizontal offset means the button is still moving or fading.
        if (ViewCompat.getAlpha(v) < 1 || v.getTranslationX() != 0f) {
            owner.logger.d("delete item on Animation");
        } else {
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= owner.items.size()) {
                owner.logger.d("delete unknown position->%d", position);
            } else {
                MobclickAgent.onEvent(JZApp.getAppContext(), "main_record_delete", "首页图标删除");
                // Set directly, so no hide payload is sent before the row is removed.
                owner.selectedPosition = -1;
                owner.deleteItem(position);
            }
        }
    }
}
