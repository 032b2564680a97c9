/*
 * Error callback that closes the add-fund-account activity for any throwable, without showing or
 * logging the error.
 */
package com.lormevio.accounting.ledger;

class ErrorFinishAction implements rx.functions.Action1<Throwable> {
    final AddFundAccountActivity activity;

    ErrorFinishAction(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(Throwable throwable) {
        this.handleError(throwable);
    }

    public void handleError(Throwable throwable) {
        activity.finish();
    }
}
