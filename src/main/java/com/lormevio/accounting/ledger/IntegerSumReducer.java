/*
 * Adds two integers, used as a reduce step that totals per-item counts into one value. A null
 * operand would throw during unboxing.
 */
package com.lormevio.accounting.ledger;

class IntegerSumReducer implements rx.functions.Func2<Integer, Integer, Integer> {
    final AddFundAccountActivity activity;

    IntegerSumReducer(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer call(Integer left, Integer right) {
        return left + right;
    }
}
