/*
 * Dialog button handler that deletes the budget identified by activity.budgetId and then dismisses
 * the dialog.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class ReloadBudgetListener implements DialogInterface.OnClickListener {
    final AddBudgetActivity activity;

    ReloadBudgetListener(AddBudgetActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteBudget(activity.budgetId);
        dialog.dismiss();
    }
}
