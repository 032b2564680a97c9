/*
 * Touch listener that feeds each touch event to the supplied gesture detector, so touches on the
 * view reach its gesture callbacks; the detector's return value tells Android whether the event
 * was consumed.
 */
package com.lormevio.accounting.ledger;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final AccountFragment fragment;
    final GestureDetectorCompat gestureDetector;

    GestureTouchListener(AccountFragment fragment, GestureDetectorCompat gestureDetector) {
        this.fragment = fragment;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
