/*
 * Stores a freshly loaded FundAccount on the detail activity and rebinds the screen. The field is
 * set before bindAccount runs, so the rebind works on the new account.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

class FundAccountLoadAction3 implements rx.functions.Action1 {
    final FundAccountDetailActivity activity;

    FundAccountLoadAction3(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        FundAccount account = (FundAccount) o;
        applyAccount(account);
    }

    public void applyAccount(FundAccount account) {
        activity.account = account;
        activity.bindAccount();
    }
}
