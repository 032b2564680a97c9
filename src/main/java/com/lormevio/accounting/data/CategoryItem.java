/*
 * Holds one category's name, amount, share ratio, icon label and hex color for charts through
 * ChartItem, and orders categories by amount. getColor turns the stored hex into a color int, and
 * getIcon uses that color to draw a new LetterDrawable of the icon label on each call.
 */
package com.lormevio.accounting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.lormevio.accounting.ui.LetterDrawable;

public class CategoryItem implements ChartItem, Comparable {
    private String iconName;
    private String name;
    private String colorHex;
    private double amount;
    private float ratio;

    public CategoryItem() {
    }

    public CategoryItem(String name, double amount, float ratio, String iconName, String colorHex) {
        this.name = name;
        this.amount = amount;
        this.ratio = ratio;
        this.iconName = iconName;
        this.colorHex = colorHex;
    }

    @Override
    public int compareTo(@Nullable Object o) {
        return compareAmount((CategoryItem) o);
    }

    /**
     * A null argument ranks as smaller. Differences strictly inside (-1, 1) become -1 or 1 so they
     * don't truncate to 0, and other differences are cast to int. So 0.3 gives 1, -0.4 gives -1,
     * 2.7 gives 2 and equal amounts give 0.
     */
    public int compareAmount(@Nullable CategoryItem another) {
        if (another == null)
            return 1;

        if (amount - another.amount > 0
                && amount - another.amount < 1)
            return 1;
        if (amount - another.amount < 0
                && amount - another.amount > -1)
            return -1;
        return (int) (amount - another.amount);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the icon label, not the name, just as getIconLabel does.
     */
    @Override
    public String getLabel() {
        return iconName;
    }


    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public double getMoney() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public float getPercent() {
        return ratio;
    }


    @Override
    public Drawable getIcon() {
        return new LetterDrawable(iconName, getColor());
    }

    @Override
    public int getColor() {
        // A missing '#' is added first. A null colorHex (a NullPointerException from startsWith)
        // or an unparsable value falls back to black.
        try {
            return Color.parseColor(colorHex.startsWith("#") ? colorHex : ("#" + colorHex));
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getIconLabel() {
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
}
