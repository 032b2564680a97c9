/*
 * Sums the deleted-row counts emitted for one account across onNext calls. On completion it shows
 * a success toast, posts a FundAccountPosition event and schedules the app's delayed task, but
 * only when the sum is positive; a zero sum or an error shows a failure toast instead.
 */
package com.lormevio.accounting.adapter;

import android.widget.Toast;

import rx.Subscriber;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.ledger.JZApp;

class DeleteAccountSubscriber extends Subscriber {
    final FundAccountAdapter adapter;
    final FundAccount account;
    int deletedCount = 0;

    DeleteAccountSubscriber(FundAccountAdapter adapter, FundAccount account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public void onNext(Object o) {
        addDeletedCount((Integer) o);
    }

    @Override
    public void onCompleted() {
        // A stream that completes after emitting nothing, or only zeros, is reported as a failure.
        if (deletedCount > 0) {
            Toast.makeText(adapter.context, "删除成功", Toast.LENGTH_SHORT).show();
            JZApp.getAppState().post(new FundAccountPosition(account, 2));
            JZApp.scheduleDelayedTask();
        } else Toast.makeText(adapter.context, "删除失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(adapter.context, "删除失败", Toast.LENGTH_SHORT).show();
    }

    public void addDeletedCount(Integer count) {
        deletedCount += count.intValue();
    }
}
