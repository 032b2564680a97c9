/*
 * RecyclerView decoration that pads every item by spacing pixels on its left and right and leaves
 * top and bottom as they are.
 */
package com.lormevio.accounting.ledger;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    final SkinDetailActivity activity;
    final int spacing;

    SpacingItemDecoration2(SkinDetailActivity skinDetailActivity, int _spacing) {
        activity = skinDetailActivity;
        spacing = _spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add their own side, so a spacing of 8 gives a 16-pixel gap between
        // items.
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
