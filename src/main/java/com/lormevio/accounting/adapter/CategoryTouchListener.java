/*
 * Starts a drag on the first touch-down of a category cell when its holder is marked selected,
 * which bindCategoryViewHolder does in edit mode, and the cell is not the add cell. Only that case
 * consumes the event; any other touch returns false, so clicks and long presses still reach the
 * view.
 */
package com.lormevio.accounting.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class CategoryTouchListener implements android.view.View.OnTouchListener {
    final CategoryAdapter.CategoryViewHolder holder;

    CategoryTouchListener(CategoryAdapter.CategoryViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean result = true;

        if (holder.selected && event.getAction() == MotionEvent.ACTION_DOWN && holder.getItemViewType() != CategoryAdapter.TYPE_ADD) {
            MobclickAgent.onEvent(JZApp.getAppContext(), "bill_type_edit", "记一笔长按编辑");
            holder.startDrag();
        } else {
            result = false;
        }

        return result;
    }
}
