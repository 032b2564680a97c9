/*
 * Error handler for an RxJava subscription on the skin list screen that swallows every throwable,
 * so such failures are neither shown nor logged.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class SkinListIgnoreErrorAction implements Action1<Throwable> {
    final SkinListActivity activity;

    SkinListIgnoreErrorAction(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        ignoreError(throwable);
    }

    public void ignoreError(Throwable throwable) {
    }
}
