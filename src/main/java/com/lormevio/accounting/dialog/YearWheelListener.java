/*
 * Rebuilds the TimePickerDialog's day wheel when a year is selected, because February's length
 * depends on the year.
 */
package com.lormevio.accounting.dialog;

import com.lormevio.accounting.ui.WheelView;

class YearWheelListener implements WheelView.OnDateSelectListener {

    final TimePickerDialog dialog;

    YearWheelListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateSelect() {
        dialog.updateDayWheel();
    }
}
