package com.lormevio.accounting.ledger;

import com.lormevio.accounting.dao.DaoProvider;

class FundAccountCreateFunc implements c.d.z<Integer, c.bi<Integer>> {
    final AddFundAccountActivity activity;
    final double amount;

    FundAccountCreateFunc(AddFundAccountActivity activity, double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    public c.bi<Integer> call(Integer checkResult) {
        return this.createAccount(checkResult);
    }

    public c.bi<Integer> createAccount(Integer checkResult) {
        // A duplicate (-1) passes straight through so the save is skipped.
        if (checkResult == -1) {
            return c.bi.a(checkResult);
        } else {
            return DaoProvider.getInstance().getBudgetSpendDao().saveFundAccount(activity.getApplicationContext(), activity.fundAccount, amount);
        }
    }
}
