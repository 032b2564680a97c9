/*
 * A bottom sheet for choosing a budget period: week, month or year. Tapping a row shows only that
 * row's check icon, reports the period code to OnBudgetCycleSelectedListener and dismisses the
 * sheet. setCycle shows the same check state for a stored code without calling back. Touching
 * outside the sheet cancels it.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.accounting.R;

public class BudgetCycleDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private OnBudgetCycleSelectedListener callback;
    private ImageView weekOkIcon;
    private ImageView monthOkIcon;
    private ImageView yearOkIcon;

    public BudgetCycleDialog(Context context, OnBudgetCycleSelectedListener listener) {
        super(context);
        this.callback = listener;

        setContentView(R.layout.view_budget_cycle_dialog);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.ll_week).setOnClickListener(this);
        findViewById(R.id.ll_month).setOnClickListener(this);
        findViewById(R.id.ll_year).setOnClickListener(this);

        weekOkIcon = (ImageView) findViewById(R.id.week_ok);
        monthOkIcon = (ImageView) findViewById(R.id.month_ok);
        yearOkIcon = (ImageView) findViewById(R.id.year_ok);
    }

    @Override
    public void onClick(View view) {
        // Each row sends its own code, week 0, month 1 and year 2, and exactly one icon is left
        // visible.
        switch (view.getId()) {
            case R.id.ll_week:
                weekOkIcon.setVisibility(View.VISIBLE);
                monthOkIcon.setVisibility(View.GONE);
                yearOkIcon.setVisibility(View.GONE);
                // callback is used without a null check, so this path needs a listener from the
                // constructor.
                callback.onCycleSelected(0);
                dismiss();
                break;
            case R.id.ll_month:
                weekOkIcon.setVisibility(View.GONE);
                monthOkIcon.setVisibility(View.VISIBLE);
                yearOkIcon.setVisibility(View.GONE);
                callback.onCycleSelected(1);
                dismiss();
                break;
            case R.id.ll_year:
                weekOkIcon.setVisibility(View.GONE);
                monthOkIcon.setVisibility(View.GONE);
                yearOkIcon.setVisibility(View.VISIBLE);
                callback.onCycleSelected(2);
                dismiss();
                break;
        }
    }

    /**
     * Uses the same codes as onClick. Any value other than 0 or 1, such as 5 or -1, checks the
     * year row.
     */
    public void setCycle(int cycle) {
        if (cycle == 0) {
            weekOkIcon.setVisibility(View.VISIBLE);
            monthOkIcon.setVisibility(View.GONE);
            yearOkIcon.setVisibility(View.GONE);
        } else if (cycle == 1) {
            weekOkIcon.setVisibility(View.GONE);
            monthOkIcon.setVisibility(View.VISIBLE);
            yearOkIcon.setVisibility(View.GONE);
        } else {
            weekOkIcon.setVisibility(View.GONE);
            monthOkIcon.setVisibility(View.GONE);
            yearOkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cycle is 0, 1 or 2 as sent by onClick.
     */
    public interface OnBudgetCycleSelectedListener {
        void onCycleSelected(int cycle);
    }
}
