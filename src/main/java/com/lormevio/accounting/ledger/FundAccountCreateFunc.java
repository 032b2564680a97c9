/*
 * Second step of saving a fund account. It takes the code from BooleanToResultCodeFunc and passes
 * -1 through unchanged, so SaveResultAction still sees the duplicate-name case. For any other code
 * it saves activity.fundAccount with the captured amount through the DAO and returns that
 * observable.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.dao.DaoProvider;

class FundAccountCreateFunc implements rx.functions.Func1<Integer, rx.Observable<Integer>> {
    final AddFundAccountActivity activity;
    /**
     * The amount is fixed when this function is built, so a later edit of the field does not
     * change what is saved.
     */
    final double amount;

    FundAccountCreateFunc(AddFundAccountActivity activity, double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    public rx.Observable<Integer> call(Integer checkResult) {
        return this.createAccount(checkResult);
    }

    public rx.Observable<Integer> createAccount(Integer checkResult) {
        if (checkResult == -1) {
            return rx.Observable.just(checkResult);
        } else {
            return DaoProvider.getInstance().getBudgetSpendDao().saveFundAccount(activity.getApplicationContext(), activity.fundAccount, amount);
        }
    }
}
