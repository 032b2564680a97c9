/*
 * Handles the delete button of a category cell in edit mode. It logs an analytics event and asks
 * the adapter to delete the row at the holder's current adapter position; deleteItem only logs a
 * warning when that position is out of range, for example -1.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class CategoryDeleteClickListener implements android.view.View.OnClickListener {
    final CategoryAdapter adapter;
    final CategoryAdapter.CategoryViewHolder holder;

    CategoryDeleteClickListener(CategoryAdapter owner, CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(JZApp.getAppContext(), "bill_type_delete","记一笔长按删除");
        adapter.deleteItem(holder.getAdapterPosition());
    }
}
