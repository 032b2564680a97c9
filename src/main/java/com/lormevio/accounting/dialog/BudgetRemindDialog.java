/*
 * Shows a budget reminder dialog whose message is built by a caller-supplied provider from the
 * remaining days and the statistics data.
 */
package com.lormevio.accounting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.StatisticsData;

public class BudgetRemindDialog extends Dialog {

    public interface BudgetRemindTextProvider {
        SpannableString buildRemindText(int dayRemain, StatisticsData data);
    }

    private BudgetRemindTextProvider textProvider;

    public BudgetRemindDialog(Context context, BudgetRemindTextProvider textProvider) {
        super(context, R.style.dialog);
        this.textProvider = textProvider;
        setContentView(R.layout.view_budget_remind_dialog);
        // Tapping outside cancels the dialog, and the close control dismisses it.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.remind_close).setOnClickListener(new BudgetRemindCloseListener(this));
    }

    /**
     * Relies on the content view set in the constructor, and the provider must be non-null because
     * it is called directly; each call replaces the text.
     */
    public void showRemindText(int dayRemain, StatisticsData data) {
        TextView remindView = (TextView) findViewById(R.id.remind_text);
        remindView.setText(textProvider.buildRemindText(dayRemain, data));
    }
}
