package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that does not scroll by itself: it measures to the full height of its items, so it can sit
 * inside a scrolling parent.
 */
public class TreeGridView extends GridView {

    public TreeGridView(Context context) {
        super(context);
    }

    public TreeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge height makes GridView measure every row instead of
        // scrolling. The value is shifted by 2 because the top two bits of a MeasureSpec hold the
        // mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
