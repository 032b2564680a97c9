/*
 * Subscriber for the gesture screen's Void-typed Rx work; every callback has an empty body, so
 * nothing happens on emission, completion or error.
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;

class GestureSubscriber extends Subscriber<Void> {

    final GestureActivity activity;

    GestureSubscriber(GestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Void aVoid) {
        onGestureSaved(aVoid);
    }

    public void onGestureSaved(Void aVoid) {
    }
}
