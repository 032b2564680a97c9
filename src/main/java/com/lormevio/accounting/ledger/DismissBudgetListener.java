/*
 * Dialog button handler that only dismisses the dialog and does nothing with the activity.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class DismissBudgetListener implements DialogInterface.OnClickListener {
    final AddBudgetActivity activity;

    DismissBudgetListener(AddBudgetActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
