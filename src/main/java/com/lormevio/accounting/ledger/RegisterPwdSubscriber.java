/*
 * Rx subscriber whose callbacks all do nothing; emitted items, completion and errors are
 * discarded.
 */
package com.lormevio.accounting.ledger;

class RegisterPwdSubscriber extends rx.Subscriber {

    final RegisterPwdActivity activity;

    RegisterPwdSubscriber(RegisterPwdActivity pwdActivity) {
        activity = pwdActivity;
    }

    @Override
    public void onNext(Object o) {
        // The cast to Void succeeds only for null, since Void has no instances.
        handleResult((Void) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public void handleResult(Void result) {
    }
}
