/*
 * Handles a tap in the member colour grid. It marks that position as selected in colorAdapter and
 * gives colorImage a new round drawable in the adapter's selected colour.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final AddMemberActivity activity;

    ColorItemClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is set first so that getSelectedColor reads the colour at the tapped
        // position.
        activity.colorAdapter.setSelectedPosition(position);
        GradientDrawable bg = new GradientDrawable();
        // The oval shape gives a round swatch in the selected colour.
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(activity.colorAdapter.getSelectedColor());
        activity.colorImage.setBackgroundDrawable(bg);
    }
}
