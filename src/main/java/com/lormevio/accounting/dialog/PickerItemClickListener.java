/*
 * Item listener for WeekCycleDialog. It flips the checked state of the clicked position in that
 * dialog's adapter.
 */
package com.lormevio.accounting.dialog;

import android.view.View;
import android.widget.AdapterView;

class PickerItemClickListener implements AdapterView.OnItemClickListener {

    final WeekCycleDialog picker;

    PickerItemClickListener(WeekCycleDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the current state and writes its negation, so two taps restore it.
        picker.adapter.setChecked(position, !picker.adapter.isChecked(position), true);
    }
}
