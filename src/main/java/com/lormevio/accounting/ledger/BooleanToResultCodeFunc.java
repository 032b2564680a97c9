/*
 * Turns a name-check result into the integer code that FundAccountCreateFunc and SaveResultAction
 * branch on: true becomes -1 and false becomes 0.
 */
package com.lormevio.accounting.ledger;

class BooleanToResultCodeFunc implements rx.functions.Func1<Boolean, Integer> {
    final AddFundAccountActivity activity;

    BooleanToResultCodeFunc(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public Integer call(Boolean checkResult) {
        return this.toResultCode(checkResult);
    }

    // -1 marks a duplicate account name
    public Integer toResultCode(Boolean checkResult) {
        return checkResult ? -1 : 0;
    }
}
