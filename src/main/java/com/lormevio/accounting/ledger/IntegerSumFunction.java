/*
 * Adds two Integers. A null argument throws NullPointerException on unboxing, and sums past
 * Integer.MAX_VALUE wrap to negative values.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Func2;

class IntegerSumFunction implements Func2<Integer, Integer, Integer> {

    final FundTransferDetailActivity activity;

    IntegerSumFunction(FundTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer call(Integer left, Integer right) {
        return left + right;
    }
}
