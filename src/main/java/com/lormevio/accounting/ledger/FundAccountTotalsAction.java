/*
 * Writes the two totals into the detail activity's header and toggles the empty-list view. Index 0
 * goes to the income field and index 1 to the outcome field, so the array must hold at least two
 * values.
 */
package com.lormevio.accounting.ledger;

import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

import java.util.Locale;

class FundAccountTotalsAction implements rx.functions.Action1<double[]> {
    final FundAccountDetailActivity activity;

    FundAccountTotalsAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(double[] totals) {

        // The empty view appears only when both totals are exactly zero; a single nonzero total,
        // even a negative one, hides it.
        if (totals[0] == 0 && totals[1] == 0) {
            ViewCache.findCachedView(activity.rootView, R.id.empty_list).setVisibility(View.VISIBLE);
        } else {
            ViewCache.findCachedView(activity.rootView, R.id.empty_list).setVisibility(View.GONE);
        }

        TextView income = (TextView) ViewCache.findCachedView(activity.rootView, R.id.account_total_income);
        TextView outcome = (TextView) ViewCache.findCachedView(activity.rootView, R.id.account_total_outcome);
        // Uses two decimals with the default locale's separator, so 12.5 shows as 12.50.
        income.setText(String.format(Locale.getDefault(), "%.2f", totals[0]));
        outcome.setText(String.format(Locale.getDefault(), "%.2f", totals[1]));
    }

}
