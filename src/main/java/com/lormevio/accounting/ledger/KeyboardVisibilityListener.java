/*
 * Global-layout listener that tracks the gap between a content view's height and the activity's
 * root view height, and calls showKeyboard or hideKeyboard when that gap jumps sharply.
 */
package com.lormevio.accounting.ledger;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AddRecordActivity activity;
    final View contentView;
    /**
     * The gap from the previous layout pass, updated on every pass.
     */
    int lastHeightDiff;

    KeyboardVisibilityListener(AddRecordActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        lastHeightDiff = 0;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = contentView.getHeight() - activity.rootView.getHeight();
        // The threshold is a quarter of the content height. With content 1600 and the gap going
        // from 0 to 700, 700 > 400 and the gap grew, so hideKeyboard runs. Changes spread over
        // many small passes never trigger, because lastHeightDiff follows each pass.
        if (Math.abs(heightDiff - lastHeightDiff) > contentView.getHeight() / 4) {
            if (heightDiff < lastHeightDiff) {
                activity.showKeyboard();
            } else {
                activity.hideKeyboard();
            }
        }
        lastHeightDiff = heightDiff;
    }
}
