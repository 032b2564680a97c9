package com.lormevio.accounting.data;

/**
 * Income and expense totals of one date group (day, week or month), keyed by its "yyyy-MM-dd" date.
 */
public class RangeStatistic {
    private double income;
    private double expense;
    /**
     * One "yyyy-MM-dd" string keys the whole group, so for a week or month it stands for several
     * days.
     */
    private String date;

    public RangeStatistic(double income, double expense, String date) {
        this.income = income;
        this.expense = expense;
        this.date = date;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() {
        return expense;
    }

    public String getDate() {
        return date;
    }
}
