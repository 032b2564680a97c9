package com.lormevio.accounting.ledger;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each item the same spacing on all sides, so the gap between two neighbouring items is
 * twice the spacing.
 */
class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    private final MainActivity activity;
    private final int spacing;

    UniformSpacingDecoration(MainActivity activity, int spacing) {
        this.activity = activity;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.top = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
