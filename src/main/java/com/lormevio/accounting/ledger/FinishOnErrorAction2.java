/*
 * Rx error handler that closes the add-record screen on any failure; the throwable is neither
 * inspected nor logged.
 */
package com.lormevio.accounting.ledger;

class FinishOnErrorAction2 implements rx.functions.Action1 {
    final AddRecordActivity activity;

    FinishOnErrorAction2(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        finishOnError((Throwable) o);
    }

    public void finishOnError(Throwable throwable) {
        activity.finish();
    }
}
