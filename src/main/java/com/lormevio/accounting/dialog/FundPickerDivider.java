/*
 * Draws a horizontal divider at the top edge of each visible row in the fund account list, inset
 * by the list's left and right padding.
 */
package com.lormevio.accounting.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.skin.loader.SkinManager;

class FundPickerDivider extends RecyclerView.ItemDecoration {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final FundAccountDialog dialog;

    FundPickerDivider(FundAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The color is read from the skin resources on every draw, so a skin change shows on the
        // next redraw.
        paint.setColor(SkinManager.getInstance().getSkinResources().getColor("skin_color_divider"));
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            c.drawLine(parent.getPaddingLeft(), child.getTop(), parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
        }
    }
}
