/*
 * Error handler for an RxJava subscription on the skin management screen that discards every
 * throwable without showing or logging it.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class SkinManageIgnoreErrorAction implements Action1<Throwable> {
    final SkinManageActivity activity;

    SkinManageIgnoreErrorAction(SkinManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        ignoreError(throwable);
    }

    public void ignoreError(Throwable throwable) {
    }
}
