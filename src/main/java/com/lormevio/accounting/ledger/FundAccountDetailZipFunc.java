/*
 * Pairs the amount map from one stream with the charge list from another into a single
 * AccountDetailData, so the detail activity receives both results together. It does no work on
 * either input beyond passing them to the constructor.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ItemAmountData;

import java.util.List;
import java.util.Map;

class FundAccountDetailZipFunc implements rx.functions.Func2<Map<String, ItemAmountData>, List<ChargeItemData>, FundAccountDetailActivity.AccountDetailData> {
    final FundAccountDetailActivity activity;

    FundAccountDetailZipFunc(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public FundAccountDetailActivity.AccountDetailData call(Map<String, ItemAmountData> map, List<ChargeItemData> charge) {
        return new FundAccountDetailActivity.AccountDetailData(map, charge);
    }
}
