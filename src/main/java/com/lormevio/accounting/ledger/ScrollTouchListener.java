/*
 * Touch listener on the add-record list. Once per gesture it either hands the swipe to the
 * activity or collapses the bottom sheet, depending on whether the list can keep scrolling.
 */
package com.lormevio.accounting.ledger;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    final AddRecordActivity activity;
    /**
     * Set to true after a gesture's first move has been handled; it blocks further handling until
     * the next down, up or cancel.
     */
    boolean scrolling;
    float lastY;

    ScrollTouchListener(AddRecordActivity activity) {
        this.activity = activity;
        this.scrolling = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // There is no break here: a down event falls through and also clears scrolling, so
            // each gesture starts fresh.
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Skipped in adapter mode 1; lastY is set on touch-down, so the first move
                // of a gesture compares with where that gesture began.
                if (!scrolling && activity.chargeTypeAdapter.getEditMode() != 1) {
                    //判断滑动方向
                    boolean scrollUp = (event.getY() - lastY) > 0;
                    // lastY is updated here as well, but because scrolling is set below, later
                    // moves in the same gesture skip this branch.
                    lastY = event.getY();
                    // Direction 1 asks whether more content lies below, and -1 whether more lies
                    // above.
                    boolean canScrollDown = ViewCompat.canScrollVertically(view, 1);
                    boolean canScrollUp = ViewCompat.canScrollVertically(view, -1);
                    //列表无法沿滑动方向继续滚动时交给页面处理，否则收起底部面板
                    if (!canScrollUp && !canScrollDown || scrollUp && !canScrollDown || !scrollUp && !canScrollUp) {
                        // Example: with lastY at 100 and a move at 130, scrollUp is true; if the
                        // list cannot scroll in direction 1, the activity's onListReachedEdge
                        // runs.
                        activity.onListReachedEdge();
                    } else {
                        activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    scrolling = true;
                }
                break;
        }
        // Always returns false, so the view still receives and handles the touch itself.
        return false;
    }
}
