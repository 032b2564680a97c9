/*
 * Carries one category's budget figures (budget, spent, remaining), its remark, colour, three
 * flags and a sort position, and passes them between Android components as a Parcelable. Android
 * rebuilds an object through CREATOR, which reaches the protected Parcel constructor via
 * BudgetSpendDataCreator. That constructor reads values back in the same order writeToParcel
 * writes them, so the two methods must change together.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BudgetSpendData implements Parcelable {
    /**
     * Android looks up this public static field by the name CREATOR to rebuild objects from a
     * parcel.
     */
    public static final Creator<BudgetSpendData> CREATOR = new BudgetSpendDataCreator();
    private String categoryName;
    private double budgetAmount;
    private double spentAmount;
    /**
     * Stored as given. Nothing in this class derives it from budgetAmount and spentAmount, so
     * changing either of those does not update it.
     */
    private double remainingAmount;
    private String remark;
    private String color;
    private boolean enabled;
    private boolean overspent;
    private boolean visible;
    private int sortOrder;

    public BudgetSpendData() {
    }

    /**
     * sortOrder comes before visible in this argument list, the reverse of their field order.
     */
    public BudgetSpendData(String categoryName, double budgetAmount, double spentAmount, double remainingAmount, String remark, String color, boolean enabled, boolean overspent, int sortOrder, boolean visible) {
        this.categoryName = categoryName;
        this.budgetAmount = budgetAmount;
        this.spentAmount = spentAmount;
        this.remainingAmount = remainingAmount;
        this.remark = remark;
        this.color = color;
        this.enabled = enabled;
        this.overspent = overspent;
        this.sortOrder = sortOrder;
        this.visible = visible;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(double budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public double getSpentAmount() {
        return spentAmount;
    }

    public void setSpentAmount(double spentAmount) {
        this.spentAmount = spentAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isOverspent() {
        return overspent;
    }

    public void setOverspent(boolean overspent) {
        this.overspent = overspent;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected BudgetSpendData(Parcel in) {
        categoryName = in.readString();
        budgetAmount = in.readDouble();
        spentAmount = in.readDouble();
        remainingAmount = in.readDouble();
        remark = in.readString();
        color = in.readString();
        // The three flags travel as one boolean array in the order enabled, overspent, visible.
        // readBooleanArray needs an array of exactly the written length, three, or it throws.
        boolean[] booleans = new boolean[3];
        in.readBooleanArray(booleans);
        enabled = booleans[0];
        overspent = booleans[1];
        visible = booleans[2];
        // sortOrder is written after the flag array, so it is read last.
        sortOrder = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeDouble(budgetAmount);
        dest.writeDouble(spentAmount);
        dest.writeDouble(remainingAmount);
        dest.writeString(remark);
        dest.writeString(color);
        // The flags are packed into one array in a fixed order. Adding a flag means growing both
        // this array and the one read in the Parcel constructor.
        dest.writeBooleanArray(new boolean[]{enabled, overspent, visible});
        dest.writeInt(sortOrder);
    }

}
