/*
 * Func2 that packs the day's charge item list and its amounts array into one DayChargeData, so
 * both query results reach the subscriber as a single value.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ChargeItemData;

import java.util.List;

import rx.functions.Func2;

class DayChargeCombiner implements Func2<List<ChargeItemData>, double[], DayChargeActivity.DayChargeData>
{
    final DayChargeActivity activity;

    DayChargeCombiner(DayChargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public DayChargeActivity.DayChargeData call(List<ChargeItemData> items, double[] amounts)
    {
        return new DayChargeActivity.DayChargeData(items, amounts);
    }
}
