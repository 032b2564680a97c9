/*
 * Rebuilds the TimePickerDialog's day wheel when a month is selected, since the number of days
 * depends on the month.
 */
package com.lormevio.accounting.dialog;

import com.lormevio.accounting.ui.WheelView;

class MonthWheelListener implements WheelView.OnDateSelectListener {

    final TimePickerDialog dialog;

    MonthWheelListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateSelect() {
        dialog.updateDayWheel();
    }
}
