/*
 * Confirms turning automatic budget use off. It clears automateUseChecked, sets the budget state
 * to 0, hides spendData when it exists and dismisses the dialog. Unlike BudgetToggleOnListener, it
 * leaves automateUseSwitch as it is.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class BudgetToggleOffListener implements DialogInterface.OnClickListener {
    final AddBudgetActivity activity;

    BudgetToggleOffListener(AddBudgetActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.automateUseChecked = false;
        activity.budget.setState(0);
        if (activity.spendData != null) {
            activity.spendData.setVisible(false);
        }

        dialog.dismiss();
    }
}
