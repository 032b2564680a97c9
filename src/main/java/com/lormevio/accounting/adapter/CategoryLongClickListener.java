/*
 * Handles a long press on a category cell. The add cell returns false, so the press is not
 * consumed. Any other cell switches the adapter to edit mode 1 if it is not there yet, posting a
 * ChargeMarker on the app state bus only on that switch. It then logs an analytics event, starts
 * dragging the cell and consumes the press.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.ChargeMarker;
import com.umeng.analytics.MobclickAgent;

class CategoryLongClickListener implements android.view.View.OnLongClickListener {
    final CategoryAdapter.CategoryViewHolder holder;
    final CategoryAdapter adapter;

    CategoryLongClickListener(CategoryAdapter.CategoryViewHolder holder, CategoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {

        boolean result = true;

        switch (holder.getItemViewType()) {
            case CategoryAdapter.TYPE_ADD:
                result = false;
                break;
            default:
                if (adapter.getEditMode() != 1) {
                    adapter.setEditMode(1);
                    JZApp.getAppState().post(new ChargeMarker());
                }

                MobclickAgent.onEvent(JZApp.getAppContext(), "bill_type_edit", "记一笔长按编辑");
                holder.startDrag();
                break;
        }

        return result;

    }
}
