package com.lormevio.accounting.ledger;

/**
 * Swallows the error so that a failure does not reach the subscriber's default error path.
 */
class IgnoreErrorAction implements c.d.c_2<Throwable> {
    private final MainActivity activity;

    IgnoreErrorAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable e) {
    }
}
