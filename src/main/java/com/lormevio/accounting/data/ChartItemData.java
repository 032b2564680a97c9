/*
 * Describes one chart slice that sorts by amount and builds its own icon and colour. compareTo
 * casts its argument and uses compareByAmount. getColor parses the stored hex, and getIcon tints
 * the named drawable with that colour through the app context.
 */
package com.lormevio.accounting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.ledger.JZApp;

public class ChartItemData implements ChartItem, Comparable {
    private String name;
    private double amount;
    private float percent;
    private String label;
    private String iconName;
    private String colorHex;
    private boolean selected;

    /**
     * An argument that is not a ChartItemData throws ClassCastException. A null argument reaches
     * compareByAmount and yields 1.
     */
    @Override
    public int compareTo(@Nullable Object obj) {
        return compareByAmount((ChartItemData) obj);
    }

    public ChartItemData() {
    }

    public ChartItemData(String name, double amount, float percent, String label, String iconName, String colorHex, boolean selected) {
        this.name = name;
        this.amount = amount;
        this.percent = percent;
        this.label = label;
        this.iconName = iconName;
        this.colorHex = colorHex;
        this.selected = selected;
    }

    /**
     * Returns a positive, zero or negative int from the amount difference. For example, 5.5
     * against 5.2 gives 0.3, which is kept as 1; 5.2 against 5.5 gives -0.3, which returns -1. 10
     * against 3.5 gives 6.5, truncated to 6, and equal amounts give 0. A null other yields 1.
     */
    public int compareByAmount(@Nullable ChartItemData o) {
        int result = 1;
        if (o != null) {
            double amountFloat = this.amount - o.amount;
            // differences between -1 and 1 would truncate to 0, so they keep their sign
            if (!(0 < amountFloat && amountFloat < 1)) {
                // Casting a double beyond the int range clamps it to Integer.MAX_VALUE or
                // MIN_VALUE, so very large differences keep their sign.
                result = amountFloat < 0 && amountFloat > -1 ? -1 : (int) (this.amount - o.amount);
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public double getMoney() {
        // Returns the same value as getAmount, since ChartItem asks for both.
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Drawable getIcon() {
        // The colour is resolved on every call, so a changed colorHex shows up in the next icon.
        return AppUtils.getTintedDrawable(JZApp.getAppContext(), iconName, selected, getColor());
    }

    @Override
    public int getColor() {
        // Black is the fallback when colorHex is null or does not parse. The catch swallows both
        // the null dereference and Color.parseColor's IllegalArgumentException.
        int color = Color.BLACK;
        try {
            // A missing "#" is added first, so "ff8800" and "#ff8800" parse alike.
            color = Color.parseColor(colorHex.startsWith("#") ? colorHex : "#" + colorHex);
        } catch (Exception e) {
        }
        return color;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getLabelText() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
