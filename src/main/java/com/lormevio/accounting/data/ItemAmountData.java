/*
 * Pairs a name with a summed amount and a record count; getDate returns the same name string, read
 * as a day.
 */
package com.lormevio.accounting.data;

public class ItemAmountData {
    private String name;
    private double amount;
    private int count;

    public ItemAmountData() {
    }

    /**
     * count is kept as given and is not checked against amount. The no-argument form starts at
     * null, 0.0 and 0.
     */
    public ItemAmountData(String name, double amount, int count) {
        this.name = name;
        this.amount = amount;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    /**
     * For a day total the name is its date, "yyyy-MM-dd".
     */
    public String getDate() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
