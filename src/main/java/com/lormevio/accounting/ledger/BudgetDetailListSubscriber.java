/*
 * Success handler that casts the emitted object to List<ChartItemData> and passes it to
 * BudgetDetailActivity.showSpendPie. The generic cast is unchecked, so wrong element types surface
 * only when the list is read.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ChartItemData;

import java.util.List;

import rx.functions.Action1;

class BudgetDetailListSubscriber implements Action1 {
    final BudgetDetailActivity activity;

    BudgetDetailListSubscriber(BudgetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleDetailList((List<ChartItemData>) o);
    }

    public void handleDetailList(List<ChartItemData> details) {
        activity.showSpendPie(details);
    }
}
