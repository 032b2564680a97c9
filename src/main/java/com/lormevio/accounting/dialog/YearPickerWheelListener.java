/*
 * Passes month wheel selections on to YearPickerDialog.refreshDays, so the day wheel always
 * matches the chosen month.
 */
package com.lormevio.accounting.dialog;

import com.lormevio.accounting.ui.WheelView;

class YearPickerWheelListener implements WheelView.OnDateSelectListener {

    final YearPickerDialog dialog;

    YearPickerWheelListener(final YearPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelect() {
        dialog.refreshDays();
    }
}
