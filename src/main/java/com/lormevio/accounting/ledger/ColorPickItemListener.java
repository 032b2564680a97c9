/*
 * Handles a tap on a colour cell: it marks that position selected and paints the preview view in
 * the chosen colour.
 */
package com.lormevio.accounting.ledger;

import android.view.View;
import android.widget.AdapterView;

import com.lormevio.accounting.adapter.ColorAdapter;

class ColorPickItemListener implements AdapterView.OnItemClickListener {
    final FundAccountColorActivity activity;
    final ColorAdapter adapter;
    final View colorView;

    ColorPickItemListener(FundAccountColorActivity activity, ColorAdapter adapter, View colorView) {
        this.activity = activity;
        this.adapter = adapter;
        this.colorView = colorView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is set first so that getSelectedColor on the next line reads the colour
        // just tapped, not the previous one.
        adapter.setSelectedPosition(position);
        colorView.setBackgroundColor(adapter.getSelectedColor());
    }
}
