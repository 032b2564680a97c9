/*
 * Bottom-sheet callback for the add-record screen. It snaps the sheet back to collapsed and shows
 * the number keyboard again whenever the sheet enters a state other than settling or expanded.
 */
package com.lormevio.accounting.ledger;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.util.AppUtils;

class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    final AddRecordActivity activity;
    /**
     * Last state seen. It starts at the int default 0, so a first reported state equal to 0 counts
     * as unchanged.
     */
    private int lastState;

    BottomSheetStateCallback(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // A repeated report of the same state is skipped, so each state is handled once per
        // change.
        if (newState != lastState) {
            // This covers states such as dragging or collapsed: the soft input is hidden, the
            // sheet is forced to collapsed and the numKeyboard view is made visible.
            if (newState != BottomSheetBehavior.STATE_SETTLING && newState != BottomSheetBehavior.STATE_EXPANDED) {
                AppUtils.hideSoftInputForView(activity.rootView);
                activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                View keyboard = ViewCache.findCachedView(activity.rootView, R.id.numKeyboard);
                keyboard.setVisibility(View.VISIBLE);
            }
            lastState = newState;
        }
        // This check sits outside the change guard, so every expanded report asks for a new
        // layout.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.requestLayout();
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
