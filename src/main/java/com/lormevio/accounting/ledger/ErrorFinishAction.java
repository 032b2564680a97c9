package com.lormevio.accounting.ledger;

class ErrorFinishAction implements c.d.c_2<Throwable> {
    final AddFundAccountActivity activity;

    ErrorFinishAction(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(Throwable throwable) {
        this.handleError(throwable);
    }

    /**
     * Any error closes the screen.
     */
    public void handleError(Throwable throwable) {
        activity.finish();
    }
}
