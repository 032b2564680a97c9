/*
 * Runs after a bottom sheet has been laid out. If its behavior is in the hidden state, as set by
 * subclasses before showing, it moves the sheet to the expanded state.
 */
package com.lormevio.accounting.dialog;

import android.support.design.widget.BottomSheetBehavior;

class ShowExpandedRunnable implements Runnable {

    final BaseBottomSheetDialog owner;

    ShowExpandedRunnable(BaseBottomSheetDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Relies on BaseBottomSheetDialog.show() having set sheetView before posting this.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(owner.sheetView);

        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
