/*
 * Puts the same spacing on all four sides of every item in the skin list's RecyclerView, so two
 * neighbouring items end up twice that value apart.
 */
package com.lormevio.accounting.ledger;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SkinListSpacingDecoration extends RecyclerView.ItemDecoration {
    final int spacing;
    final SkinListActivity activity;

    SkinListSpacingDecoration(SkinListActivity activity, int spacing) {
        this.activity = activity;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
