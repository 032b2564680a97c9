/*
 * Dialog button handler that only dismisses the dialog and does nothing with the activity.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class DismissAccountListener implements DialogInterface.OnClickListener {
    final AddFundAccountActivity activity;

    DismissAccountListener(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
