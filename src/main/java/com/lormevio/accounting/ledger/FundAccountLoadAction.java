package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

import java.util.List;

/**
 * Fills the account picker and preselects the config's account; the picker reports the selection
 * back through onAccountSelected.
 */
class FundAccountLoadAction implements rx.functions.Action1 {
    final AddAutoAccountActivity activity;
    final FundAccount defAccount;

    FundAccountLoadAction(AddAutoAccountActivity activity, FundAccount defAccount) {
        this.activity = activity;
        this.defAccount = defAccount;
    }

    @Override
    public void call(Object o) {
        // The cast is unchecked: the value must be a List of FundAccount, or the failure shows up
        // later, when an element is read.
        activity.accountPickerDialog.setAccounts((List<FundAccount>) o, defAccount);
    }
}
