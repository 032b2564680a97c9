/*
 * Delete-confirm button handler. When activity.state is 1 (the item count set by
 * AccountCountAction), it refuses with a toast and keeps the dialog open. Otherwise it deletes the
 * given accounts and dismisses the dialog.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

import java.util.List;

class FundAccountDeleteListener implements DialogInterface.OnClickListener {
    final List accounts;
    final AddFundAccountActivity activity;

    FundAccountDeleteListener(AddFundAccountActivity activity, List accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.state == 1) {
            activity.showToast("至少要保留一个资金账户哦");
        } else {
            activity.deleteAccount(accounts);
            dialog.dismiss();
        }
    }
}
