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
        activity.colorAdapter.setSelectedPosition(position);
        GradientDrawable bg = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, which gives a round swatch in the selected colour.
        bg.setShape(1);
        bg.setColor(activity.colorAdapter.getSelectedColor());
        activity.colorImage.setBackgroundDrawable(bg);
    }
}
