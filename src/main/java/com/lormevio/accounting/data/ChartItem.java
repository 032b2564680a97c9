/*
 * Contract for one chart slice: its amount, name, share, label, icon and colour as an int.
 */
package com.lormevio.accounting.data;

import android.graphics.drawable.Drawable;

public interface ChartItem {

    double getAmount();
    double getMoney();
    String getName();

    float getPercent();

    String getLabel();

    Drawable getIcon();

    int getColor();

}
