/*
 * Handles a tap on an account row's delete icon: it refuses when only one account remains.
 * Otherwise it drops the row from the adapter's list and display at once and starts the
 * asynchronous store delete by name.
 */
package com.lormevio.accounting.adapter;

import android.view.View;
import android.widget.Toast;

import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class DeleteAccountClickListener implements View.OnClickListener {


    final FundAccountAdapter adapter;
    final FundAccountAdapter.AccountViewHolder holder;

    DeleteAccountClickListener(FundAccountAdapter adapter, FundAccountAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(JZApp.getAppContext(), "fund_delete", "资金-删除");
        // The list holds account rows only, so a size of 1 means this is the last account, and it
        // is kept.
        if (adapter.accounts.size() == 1) {
            Toast.makeText(adapter.context, "至少要保留一个资金账户哦", Toast.LENGTH_SHORT).show();
        } else {
            // The position is read once; the name lookup, the removal and notifyItemRemoved
            // all use it.
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            String name = adapter.accounts.get(position).getName();
            adapter.deleteFundAccountById(name);
            adapter.accounts.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }
}
