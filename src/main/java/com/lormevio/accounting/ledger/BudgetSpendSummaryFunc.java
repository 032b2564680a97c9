/*
 * Folds a list of budget rows into one StatisticsData. Each row goes by its sort order into one of
 * three field groups: current, previous or summary. Each group receives the row's name, budget
 * amount, spent amount, remaining amount, enabled flag and overspent flag.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.StatisticsData;

import java.util.List;

class BudgetSpendSummaryFunc implements rx.functions.Func1<List<BudgetSpendData>, StatisticsData> {
    final AccountFragment fragment;

    BudgetSpendSummaryFunc(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public StatisticsData call(List<BudgetSpendData> budgetSpendDataList) {
        // Starts empty, so with an empty list no setter runs and every field keeps whatever
        // StatisticsData sets it to on construction.
        StatisticsData data = new StatisticsData();
        for (BudgetSpendData budget : budgetSpendDataList) {
            // Rows are not deduplicated: when two rows share a sort order, the later one
            // overwrites the earlier one's group. For example, orders [0, 1, 5, 7] fill current
            // from the first row, previous from the second, and summary from the row with order 7.
            if (budget.getSortOrder() == 0) {
                data.setCurrentName(budget.getCategoryName());
                data.setCurrentIncome(budget.getBudgetAmount());
                data.setCurrentBalance(budget.getSpentAmount());
                data.setCurrentExpense(budget.getRemainingAmount());
                data.setCurrentEnabled(budget.isEnabled());
                data.setCurrentFlag(budget.isOverspent());
            } else if (budget.getSortOrder() == 1) {
                data.setPreviousName(budget.getCategoryName());
                data.setPreviousIncome(budget.getBudgetAmount());
                data.setPreviousBalance(budget.getSpentAmount());
                data.setPreviousExpense(budget.getRemainingAmount());
                data.setPreviousEnabled(budget.isEnabled());
                data.setPreviousFlag(budget.isOverspent());
            } else {
                // Any sort order other than 0 or 1, including a negative one, lands here.
                data.setLabel(budget.getCategoryName());
                data.setTotalAmount(budget.getBudgetAmount());
                data.setMaxAmount(budget.getSpentAmount());
                data.setAverageAmount(budget.getRemainingAmount());
                data.setHasData(budget.isEnabled());
                data.setValid(budget.isOverspent());
            }
        }
        return data;
    }

}
