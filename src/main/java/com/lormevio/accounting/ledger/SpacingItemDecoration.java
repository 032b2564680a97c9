/*
 * Item decoration that puts the same spacing on all four sides of each item.
 */
package com.lormevio.accounting.ledger;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final AddUserBillActivity activity;
    final int spacing;

    SpacingItemDecoration(AddUserBillActivity activity, int spacing) {
        this.activity = activity;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up between neighbours: with a spacing of 8, adjacent items are 16 apart,
        // while items at the edges get 8.
        outRect.top = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
