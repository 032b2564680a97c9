/*
 * Handles a click on the add-record screen: it reopens the keyboard when the bottom sheet is not
 * expanded, leaves edit mode 1 and hides the soft input.
 */
package com.lormevio.accounting.ledger;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class AddRecordClickListener implements View.OnClickListener {
    final AddRecordActivity activity;

    AddRecordClickListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            activity.showKeyboard();
        }
        // Only edit mode 1 is reset; the mode is set to 0 first, and onEditModeChanged is then
        // told with a null argument.
        if (activity.chargeTypeAdapter.getEditMode() == 1) {
            activity.chargeTypeAdapter.setEditMode(0);
            activity.onEditModeChanged(null);
        }
        // Runs on every click, after both checks.
        AppUtils.hideSoftInputForView(activity.rootView);
    }
}
