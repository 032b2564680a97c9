/*
 * Holds a named item with a category, tag, note and remark, plus either budget figures or a
 * balance with a rank, and orders items by rank. compareTo casts its argument and delegates to
 * compareByRank, so sorting needs every item to carry a rank.
 */
package com.lormevio.accounting.data;

import android.support.annotation.NonNull;

public class SortableItemData implements Comparable {
    private String name;
    private String category;
    private String tag;
    private String note;
    private String remark;
    private int sortIndex;
    /**
     * budget, spent and balance are package-private, so this package can set them directly.
     * setBudget and setSpent do not recompute balance.
     */
    double budget;
    double spent;
    double balance;
    private Integer rank;

    @Override
    public int compareTo(@NonNull Object other) {
        return compareByRank((SortableItemData) other);
    }

    public SortableItemData() {
    }

    /**
     * balance starts as budget minus spent, for example 500 and 320 give 180, and rank stays null.
     */
    public SortableItemData(String name, String category, String tag, String note, String remark, double budget, double spent) {
        this.name = name;
        this.category = category;
        this.tag = tag;
        this.note = note;
        this.remark = remark;
        this.budget = budget;
        this.spent = spent;
        this.balance = budget - spent;
    }

    /**
     * This form sets balance directly and leaves budget and spent at 0.
     */
    public SortableItemData(String name, String category, String tag, String note, String remark, double balance, int rank) {
        this.name = name;
        this.category = category;
        this.tag = tag;
        this.note = note;
        this.remark = remark;
        this.balance = balance;
        this.rank = rank;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public double getBudget() {
        return budget;
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    public double getSpent() {
        return spent;
    }

    public void setSpent(double spent) {
        this.spent = spent;
    }

    public Integer getRank() {
        return this.rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Sorts ascending by rank, so rank 1 comes before 2. getRank returns the boxed Integer, so a
     * null rank on either side throws NullPointerException instead of sorting.
     */
    public int compareByRank(@NonNull SortableItemData other) {
        return getRank().compareTo(other.getRank());
    }

}
