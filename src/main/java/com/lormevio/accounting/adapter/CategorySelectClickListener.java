/*
 * In normal mode, a tap on a category cell selects it through setSelectedIndex at the holder's
 * current adapter position. In edit mode 1 the tap is ignored.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

class CategorySelectClickListener implements android.view.View.OnClickListener {
    final CategoryAdapter adapter;
    final CategoryAdapter.CategoryViewHolder holder;

    CategorySelectClickListener(CategoryAdapter owner, CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = owner;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        if (adapter.editMode != 1) {
            adapter.setSelectedIndex(holder.getAdapterPosition());
        }
    }
}
