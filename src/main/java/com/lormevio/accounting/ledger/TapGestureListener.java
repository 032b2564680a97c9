/*
 * Gesture callbacks for the account fragment: onDown returns true so the gesture's later events
 * keep arriving, and a confirmed single tap clears the selected row.
 */
package com.lormevio.accounting.ledger;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AccountFragment fragment;

    TapGestureListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        fragment.adapter.setSelectedPosition(-1);
        return false;
    }
}
