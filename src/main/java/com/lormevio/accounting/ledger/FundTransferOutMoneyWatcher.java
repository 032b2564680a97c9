package com.lormevio.accounting.ledger;

import android.widget.EditText;

/**
 * Copies the amount typed into the out field to the in field: the same copy as
 * FundTransferInMoneyWatcher, the other way round.
 */
class FundTransferOutMoneyWatcher extends FundTransferInMoneyWatcher {

    FundTransferOutMoneyWatcher(FundTransferActivity activity, EditText inMoney) {
        // All behaviour is inherited; only the target field, here the in field, differs.
        super(activity, inMoney);
    }
}
