package com.lormevio.accounting.ledger;

class IntegerSumReducer implements c.d.aa<Integer, Integer, Integer> {
    final AddFundAccountActivity activity;

    IntegerSumReducer(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds the row counts of the separate delete steps into a single total.
     */
    @Override
    public Integer a(Integer left, Integer right) {
        return left + right;
    }
}
