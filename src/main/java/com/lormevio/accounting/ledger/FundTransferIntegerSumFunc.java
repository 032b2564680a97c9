package com.lormevio.accounting.ledger;

/**
 * Adds two counts; a null argument throws on unboxing.
 */
class FundTransferIntegerSumFunc implements c.d.aa<Integer, Integer, Integer> {
    final FundTransferActivity activity;

    FundTransferIntegerSumFunc(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer a(Integer result, Integer integer) {
        return result + integer;
    }

}
