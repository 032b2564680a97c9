/*
 * Error handler for the skin detail stream that casts the value to Throwable and then discards it
 * without any action.
 */
package com.lormevio.accounting.ledger;

class SkinErrorAction implements rx.functions.Action1 {

    final SkinDetailActivity activity;

    SkinErrorAction(SkinDetailActivity skinDetailActivity) {
        activity = skinDetailActivity;
    }

    @Override
    public void call(Object o) {
        handleSkinError((Throwable) o);
    }

    public void handleSkinError(Throwable error) {
    }
}
