/*
 * Rx callback that casts each emitted item to TextHolder and passes it to the big-image activity's
 * onImageEvent handler.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.TextHolder;

class AccountBigImageAction implements rx.functions.Action1 {

    final AccountBigImageActivity activity;

    AccountBigImageAction(final AccountBigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Object t) {
        // An item of any other type throws ClassCastException here.
        onImageEvent((TextHolder) t);
    }

    public void onImageEvent(final TextHolder textHolder) {
        activity.onImageEvent(textHolder);
    }
}
