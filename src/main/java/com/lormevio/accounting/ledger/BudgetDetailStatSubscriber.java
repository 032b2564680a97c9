/*
 * Full Rx Subscriber for the spend statistics. Each onNext list of ChartItemData goes to
 * showSpendPie, and completion does nothing.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.data.ChartItemData;

import java.util.List;

import rx.Subscriber;

class BudgetDetailStatSubscriber extends Subscriber {
    final BudgetDetailActivity activity;

    BudgetDetailStatSubscriber(BudgetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are shown but not logged. The toast uses the application context rather than the
        // activity.
        Toast.makeText(activity.getApplicationContext(), "统计支出数据失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object o) {
        showStatistics((List<ChartItemData>) o);
    }

    public void showStatistics(List<ChartItemData> datas) {
        activity.showSpendPie(datas);
    }
}
