/*
 * Closes the dialog on this button without changing anything on the transfer detail screen.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class FundTransferDetailCancelListener implements DialogInterface.OnClickListener {
    final FundTransferDetailActivity activity;

    FundTransferDetailCancelListener(FundTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
