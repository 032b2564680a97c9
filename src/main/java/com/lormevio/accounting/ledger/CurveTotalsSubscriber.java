/*
 * Fills the four summary text views of the curve screen from a two-element totals array: index 0
 * is income and index 1 is expense. Colours come from the current skin, and any colour the skin
 * returns as -1 falls back to the app's bundled colour resource. onError is empty, so a failed
 * query leaves the previous totals shown.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.util.Date;

class CurveTotalsSubscriber extends rx.Subscriber<double[]> {
    final FormCurveActivity activity;
    /**
     * With endDate, this bounds the period whose length divides the expense to give the daily
     * average.
     */
    final Date startDate;
    final Date endDate;

    CurveTotalsSubscriber(FormCurveActivity activity, Date startDate, Date endDate) {
        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void onNext(double[] result) {
        showTotals(result);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Expects totals to have at least two elements. Each value is formatted with its label and
     * colour through activity.buildSummaryText.
     */
    public void showTotals(double[] totals) {
        double totalIn = totals[0], totalOut = totals[1];
        // abs makes the order of the two dates irrelevant, and the +1 counts both end days. If
        // daysBetween gives 29, days is 30, so an expense of 300 averages 10 a day. It also keeps
        // the divisor at 1 or more.
        int days = Math.abs(AppUtils.daysBetween(startDate, endDate)) + 1;
        TextView totalIncomeView = (TextView) ViewCache.findCachedView(activity.rootView, R.id.total_in);
        TextView totalExpenseView = (TextView) ViewCache.findCachedView(activity.rootView, R.id.total_out);
        TextView totalBalanceView = (TextView) ViewCache.findCachedView(activity.rootView, R.id.total_left);
        TextView dayAverageView = (TextView) ViewCache.findCachedView(activity.rootView, R.id.day_average);

        SkinResources skResource = SkinManager.getInstance().getSkinResources();
        int textPrimaryColor = skResource.getColor("skin_color_text_primary");
        int incomeColor = skResource.getColor("skin_color_form_curve_view_in_color");
        int expenseColor = skResource.getColor("skin_color_form_curve_view_out_color");
        Context context = activity;
        if (incomeColor == -1) {
            incomeColor = ContextCompat.getColor(context, R.color.skin_color_form_curve_view_in_color);
        }
        if (expenseColor == -1) {
            expenseColor = ContextCompat.getColor(context, R.color.skin_color_form_curve_view_out_color);
        }
        if (textPrimaryColor == -1) {
            textPrimaryColor = ContextCompat.getColor(context, R.color.skin_color_text_primary);
        }
        totalIncomeView.setText(activity.buildSummaryText("期间收入（元）", totalIn, incomeColor));
        totalExpenseView.setText(activity.buildSummaryText("期间支出（元）", totalOut, expenseColor));
        // The primary text color falls back to the bundled resource too, so the balance and average
        // always show.
        if (textPrimaryColor != -1) {
            // Balance is income minus expense, so it goes negative when spending exceeds income;
            // for example 200 in and 300 out shows -100.
            totalBalanceView.setText(activity.buildSummaryText("期间结余（元）", totalIn - totalOut, textPrimaryColor));
            dayAverageView.setText(activity.buildSummaryText("日均花费（元）", totalOut / days, textPrimaryColor));
        }
    }
}
