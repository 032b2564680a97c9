/*
 * Validates a transfer by checking that both of its looked-up accounts exist; a null for either
 * one gives false.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

class FundTransferDetailValidFunc implements rx.functions.Func2<FundAccount, FundAccount, Boolean> {
    final FundTransferDetailActivity activity;

    FundTransferDetailValidFunc(FundTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean call(FundAccount fundAccount, FundAccount fundAccount2) {
        return fundAccount != null && fundAccount2 != null;
    }

}
