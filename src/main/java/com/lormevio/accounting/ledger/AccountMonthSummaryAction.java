/*
 * Fills the month summary card of an AccountFragment from a two-element array, where summary[0] is
 * income and summary[1] is spending. The month shown in the labels comes from the date field. The
 * balance line is filled only when showBudget is true. Every view is looked up through ViewCache
 * on fragment.rootView, so the fragment's view must already exist when call runs.
 */
package com.lormevio.accounting.ledger;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

import rx.functions.Action1;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

class AccountMonthSummaryAction implements Action1<double[]> {

    final AccountFragment fragment;
    final Date date;
    final boolean showBudget;

    AccountMonthSummaryAction(AccountFragment fragment, Date date, boolean showBudget) {
        this.fragment = fragment;
        this.date = date;
        this.showBudget = showBudget;
    }

    @Override
    public void call(double[] doubles) {
        showSummary(doubles);
    }

    public void showSummary(double[] summary) {

        // The pattern "0.00" always prints two decimals and no grouping, so 1234.5 becomes
        // "1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from zero, so a March date gives 2 and the label starts with 3.
        String income = (calendar.get(Calendar.MONTH) + 1) + "月收入";
        String spend = (calendar.get(Calendar.MONTH) + 1) + "月支出";
        TextView tvIncome = (TextView) ViewCache.findCachedView(fragment.rootView, R.id.month_income);
        TextView tvSpend = (TextView) ViewCache.findCachedView(fragment.rootView, R.id.month_spend);
        tvIncome.setText(income);
        tvSpend.setText(spend);
        TextView tvIncomeMoney = (TextView) ViewCache.findCachedView(fragment.rootView, R.id.income_money);
        TextView tvSpendMoney = (TextView) ViewCache.findCachedView(fragment.rootView, R.id.spend_money);
        tvIncomeMoney.setText(decimalFormat.format(summary[0]));
        tvSpendMoney.setText(decimalFormat.format(summary[1]));
        if (showBudget) {
            TextView budget = (TextView) ViewCache.findCachedView(fragment.rootView, R.id.budget_msg);
            budget.setText((calendar.get(Calendar.MONTH) + 1) + "月结余:" + decimalFormat.format(summary[0] - summary[1]));
            // The balance is income minus spending. With 100.5 and 120 it prints as -19.50 and
            // takes the jieyu colour and background. A zero or positive balance takes the yusuan
            // ones.
            if (summary[0] < summary[1]) {
                budget.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.jieyu));
                budget.setBackgroundResource(R.drawable.btn_full_round_corner_jieyu);
            } else {
                budget.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.yusuan));
                budget.setBackgroundResource(R.drawable.btn_full_round_corner_yusuan);
            }
        }
    }
}
