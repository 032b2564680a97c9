/*
 * Stores budget, spending, remaining amount and reminder flags for three periods in generic slots,
 * and reads them back through period-named getters. Each setter carries the slot's own name, so
 * getYearBudget pairs with setTotalAmount, getYearExpense with setAverageAmount and
 * getYearRemindAmount with setMaxAmount. Likewise, isYearRemindEnabled pairs with setHasData and
 * isYearReminded with setValid.
 */
package com.lormevio.accounting.data;

/**
 * Holds the budgets of the week (current fields), the month (previous fields) and the year (the
 * other fields), as BudgetSpendSummaryFunc fills them.
 */
public class StatisticsData {
    /**
     * label has its own getter and setter, but the indexed constructor never sets it; that
     * constructor sends its label argument to a period name instead.
     */
    private String label;
    private double totalAmount;
    private double averageAmount;
    private double maxAmount;
    private String currentName;
    private String previousName;
    private double currentIncome;
    private double previousIncome;
    private double currentExpense;
    private double previousExpense;
    private double currentBalance;
    private double previousBalance;
    private boolean currentEnabled;
    private boolean previousEnabled;
    private boolean currentFlag;
    private boolean previousFlag;
    private boolean hasData;
    private boolean valid;

    public StatisticsData() {
    }

    /**
     * Index 0 fills the week slots and index 1 the month slots. Any other index sets nothing, and
     * the year slots are never set here. For example, ("Week", 300, 120, 180, true, false, 0)
     * gives getWeekBudget 300, getWeekExpense 120 and getWeekRemindAmount 180.
     */
    public StatisticsData(String label, double income, double expense, double balance, boolean enabled, boolean flag, int index) {
        if (index == 0) {
            this.currentName = label;
            this.currentIncome = income;
            this.currentExpense = expense;
            this.currentBalance = balance;
            this.currentEnabled = enabled;
            this.currentFlag = flag;
        }
        if (index == 1) {
            this.previousName = label;
            this.previousIncome = income;
            this.previousExpense = expense;
            this.previousBalance = balance;
            this.previousEnabled = enabled;
            this.previousFlag = flag;
        }
    }

    /**
     * currentName and previousName receive the constructor's label for index 0 and index 1.
     */
    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getPreviousName() {
        return previousName;
    }

    public void setPreviousName(String previousName) {
        this.previousName = previousName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The week budget lives in currentIncome, so its setter is setCurrentIncome.
     */
    public double getWeekBudget() {
        return currentIncome;
    }

    public void setCurrentIncome(double currentIncome) {
        this.currentIncome = currentIncome;
    }

    /**
     * The month budget lives in previousIncome, so its setter is setPreviousIncome.
     */
    public double getMonthBudget() {
        return previousIncome;
    }

    public void setPreviousIncome(double previousIncome) {
        this.previousIncome = previousIncome;
    }

    public double getYearBudget() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getWeekExpense() {
        return currentExpense;
    }

    public void setCurrentExpense(double currentExpense) {
        this.currentExpense = currentExpense;
    }

    public double getMonthExpense() {
        return previousExpense;
    }

    public void setPreviousExpense(double previousExpense) {
        this.previousExpense = previousExpense;
    }

    public double getYearExpense() {
        return averageAmount;
    }

    public void setAverageAmount(double averageAmount) {
        this.averageAmount = averageAmount;
    }

    /**
     * Reads currentBalance, the third number passed to the constructor for index 0.
     */
    public double getWeekRemindAmount() {
        return currentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public double getMonthRemindAmount() {
        return previousBalance;
    }

    public void setPreviousBalance(double previousBalance) {
        this.previousBalance = previousBalance;
    }

    public double getYearRemindAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Reads the constructor's enabled argument for index 0, while isWeekReminded reads its flag
     * argument.
     */
    public boolean isWeekRemindEnabled() {
        return currentEnabled;
    }

    public void setCurrentEnabled(boolean currentEnabled) {
        this.currentEnabled = currentEnabled;
    }

    public boolean isMonthRemindEnabled() {
        return previousEnabled;
    }

    public void setPreviousEnabled(boolean previousEnabled) {
        this.previousEnabled = previousEnabled;
    }

    public boolean isYearRemindEnabled() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public boolean isWeekReminded() {
        return currentFlag;
    }

    public void setCurrentFlag(boolean currentFlag) {
        this.currentFlag = currentFlag;
    }

    public boolean isMonthReminded() {
        return previousFlag;
    }

    public void setPreviousFlag(boolean previousFlag) {
        this.previousFlag = previousFlag;
    }

    public boolean isYearReminded() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
