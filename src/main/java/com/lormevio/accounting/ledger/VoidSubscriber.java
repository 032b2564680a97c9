/*
 * RxJava subscriber for the user-center activity that takes a stream's emissions, completion and
 * errors and acts on none of them.
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;

class VoidSubscriber extends Subscriber {
    final UserCenterActivity activity;

    VoidSubscriber(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        onResult((Void) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public void onResult(Void result) {
    }
}
