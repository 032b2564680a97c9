/*
 * Confirms turning automatic budget use on. It sets automateUseChecked and autoUseConfirmed, sets
 * the budget state to 1, shows spendData when it exists, checks the switch and dismisses the
 * dialog.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class BudgetToggleOnListener implements DialogInterface.OnClickListener {
    final AddBudgetActivity activity;

    BudgetToggleOnListener(AddBudgetActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.automateUseChecked = true;
        activity.autoUseConfirmed = true;
        activity.budget.setState(1);
        if (activity.spendData != null) {
            activity.spendData.setVisible(true);
        }

        // The switch is checked here, after the flags and the state are set.
        activity.automateUseSwitch.setChecked(true);
        dialog.dismiss();
    }
}
