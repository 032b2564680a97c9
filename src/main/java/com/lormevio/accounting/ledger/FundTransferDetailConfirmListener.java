/*
 * On confirm, calls loadTransferDetail on the detail activity and then dismisses the dialog.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class FundTransferDetailConfirmListener implements DialogInterface.OnClickListener {
    final FundTransferDetailActivity activity;

    FundTransferDetailConfirmListener(FundTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Called before dismiss, while the dialog is still showing.
        activity.loadTransferDetail();
        dialog.dismiss();
    }

}
