/*
 * Receives the result of saving the account order: it logs the changed-row count from each onNext
 * and schedules the app's delayed task on completion. Any error is only logged.
 */
package com.lormevio.accounting.adapter;

import rx.Subscriber;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.util.Logger;

class SaveOrderSubscriber extends Subscriber {
    final FundAccountAdapter adapter;

    SaveOrderSubscriber(FundAccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNext(Object o) {
        logSavedCount((Integer) o);
    }

    @Override
    public void onCompleted() {
        JZApp.scheduleDelayedTask();
    }

    @Override
    public void onError(Throwable e) {
        new Logger().log("saveOrder failed!", e);
    }

    public void logSavedCount(Integer count) {
        new Logger().log("saveOrder ok, change count %d", count);
    }
}
