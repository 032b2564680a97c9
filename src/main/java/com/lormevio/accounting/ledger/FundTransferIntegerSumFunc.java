/*
 * Adds two counts, so 1 and 1 give 2; the sum wraps around on int overflow.
 */
package com.lormevio.accounting.ledger;

class FundTransferIntegerSumFunc implements rx.functions.Func2<Integer, Integer, Integer> {
    final FundTransferActivity activity;

    FundTransferIntegerSumFunc(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer call(Integer result, Integer integer) {
        return result + integer;
    }

}
