/*
 * Error handler for a BudgetDetailActivity stream: it casts the emitted object to Throwable, logs
 * it through the activity's logger and shows a short "统计数据失败" toast on the application context.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

import rx.functions.Action1;

class BudgetDetailErrorSubscriber implements Action1 {
    final BudgetDetailActivity activity;

    BudgetDetailErrorSubscriber(BudgetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleError((Throwable) o);
    }

    public void handleError(Throwable throwable) {
        activity.logger.error("loadHistoryMonthDetailSpend failed!", throwable);
        Toast.makeText(activity.getApplicationContext(), "统计数据失败", Toast.LENGTH_SHORT).show();
    }
}
