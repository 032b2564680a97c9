/*
 * Observable source that, on each subscription, calls updateUserInfo on the feedback agent on the
 * subscribing thread. It emits the boolean result once and then completes.
 */
package com.lormevio.accounting.ledger;

import rx.Observable;
import rx.Subscriber;

class FeedBackCheckOnSubscribe implements Observable.OnSubscribe
{
    final FeedBackActivity activity;
    final com.umeng.fb.FeedbackAgent checker;

    FeedBackCheckOnSubscribe(FeedBackActivity activity, com.umeng.fb.FeedbackAgent checker)
    {
        this.activity = activity;
        this.checker = checker;
    }

    @Override
    public void call(Object subscriber)
    {
        emitCheckState((Subscriber<? super Boolean>) subscriber);
    }

    public void emitCheckState(Subscriber<? super Boolean> subscriber)
    {
        subscriber.onNext(checker.updateUserInfo());
        subscriber.onCompleted();
    }
}
