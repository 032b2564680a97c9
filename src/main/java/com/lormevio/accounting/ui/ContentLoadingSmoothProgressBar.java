/*
 * Plain ProgressBar with one added step, complete().
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Page loading bar: runs while shown and hides once loading is complete.
 */
public class ContentLoadingSmoothProgressBar extends ProgressBar {

    /**
     * The three constructors pass straight through, so the bar can be built in code or inflated
     * from a layout.
     */
    public ContentLoadingSmoothProgressBar(Context context) {
        super(context);
    }

    public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void complete() {
        setProgress(getMax());
        // GONE also frees the bar's space in the layout, not just its pixels.
        setVisibility(GONE);
    }
}
