package com.lormevio.accounting.data;

/**
 * Totals of one month: the month key is the first day of the month, "yyyy-MM-01".
 */
public class MonthSummary {
    public final String month;
    public final double income;
    public final double expense;
    public final int recordCount;
    public final int dateCount;

    public MonthSummary(String month, double income, double expense, int recordCount, int dateCount) {
        this.month = month;
        this.income = income;
        this.expense = expense;
        this.recordCount = recordCount;
        this.dateCount = dateCount;
    }

    public String getMonth() {
        return month;
    }

    /**
     * Returns the same field as getMonth, so both name the month by its first day in "yyyy-MM-01"
     * form.
     */
    public String getMonthKey() {
        return month;
    }
}
