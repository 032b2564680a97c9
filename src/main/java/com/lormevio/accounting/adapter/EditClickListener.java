/*
 * Turns a tap on a charge row's edit button into an app-wide event. The row's current position is
 * checked against the data list, an analytics event is logged, and the row's charge data is posted
 * to the app state wrapped in a ChargeItemWrapper.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChargeItemWrapper;
import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class EditClickListener implements View.OnClickListener {
    final ChargeListAdapter owner;
    final RecordViewHolder holder;

    EditClickListener(ChargeListAdapter owner, RecordViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time because the holder may have moved; -1 means it has no current
        // position.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= owner.items.size()) {
            owner.logger.d("edit unknown position->%d", position);
        } else {
            ChargeItemData chargeItem =
                    ((BillListItem) owner.items.get(position)).chargeItem;
            MobclickAgent.onEvent(JZApp.getAppContext(), "main_record_edit", "首页图标编辑");
            JZApp.getAppState().post(new ChargeItemWrapper(chargeItem));
        }
    }
}
