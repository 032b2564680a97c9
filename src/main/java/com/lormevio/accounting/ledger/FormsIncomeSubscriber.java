/*
 * Passes loaded income chart items to the fragment's fund list. On failure it shows a toast
 * through the application context and logs the error.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.data.ChartItemData;

import java.util.List;

class FormsIncomeSubscriber extends rx.Subscriber {
    final FormsFragment fragment;

    FormsIncomeSubscriber(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        List<ChartItemData> income = (List<ChartItemData>) o;
        applyIncome(income);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.getContext().getApplicationContext(), "统计数据失败", Toast.LENGTH_SHORT).show();
        fragment.dataHelper.d("loadData failed!", e);
    }

    public void applyIncome(List<ChartItemData> income) {
        fragment.showFundList(income);
    }
}
