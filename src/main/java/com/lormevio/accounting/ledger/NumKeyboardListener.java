/*
 * Links the number keyboard to the add-record screen: confirm goes to onKeyboardConfirm, and each
 * input change shows the formula string in the given TextView.
 */
package com.lormevio.accounting.ledger;

import android.widget.TextView;

import com.lormevio.accounting.ui.NumKeyboardView;

import java.util.List;

class NumKeyboardListener implements NumKeyboardView.OnInputListener {
    final AddRecordActivity activity;
    final TextView display;

    NumKeyboardListener(AddRecordActivity activity, TextView display) {
        this.activity = activity;
        this.display = display;
    }

    @Override
    public void onConfirm() {
        activity.onKeyboardConfirm();
    }

    @Override
    public void onInputChanged(List<NumKeyboardView.InputItem> inputItems, String formula) {
        // Only the formula string is shown; the inputItems list is not used here.
        display.setText(formula);
    }
}
