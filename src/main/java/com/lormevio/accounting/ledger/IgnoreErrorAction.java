package com.lormevio.accounting.ledger;

/**
 * Swallows the error so that a failure does not reach the subscriber's default error path.
 */
class IgnoreErrorAction implements rx.functions.Action1<Throwable> {
    private final MainActivity activity;

    IgnoreErrorAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable e) {
    }
}
