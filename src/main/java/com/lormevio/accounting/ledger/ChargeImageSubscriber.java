/*
 * Subscriber for the charge query of the image activity. Each emitted UserCharge is passed to
 * showCharge, and the progress indicator is dismissed when the stream either completes or fails;
 * the Throwable itself is discarded.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserCharge;

import rx.Subscriber;

class ChargeImageSubscriber extends Subscriber
{
    final ChargeImageActivity activity;

    ChargeImageSubscriber(ChargeImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o)
    {
        onChargeLoaded((UserCharge) o);
    }

    @Override
    public void onCompleted()
    {
        activity.dismissProgress();
    }

    @Override
    public void onError(Throwable throwable)
    {
        activity.dismissProgress();
    }

    public void onChargeLoaded(UserCharge charge)
    {
        activity.showCharge(charge);
    }
}
