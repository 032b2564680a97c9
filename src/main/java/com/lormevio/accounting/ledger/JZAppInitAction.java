/*
 * Observable source that initialises the SkinManager singleton with the context captured at
 * construction each time it is subscribed. The work runs on whichever scheduler the subscription
 * uses.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import com.skin.loader.SkinManager;

class JZAppInitAction implements Observable.OnSubscribe<Void> {

    final JZApp app;
    final Context context;

    JZAppInitAction(JZApp app, Context context) {
        this.app = app;
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        initSdk(subscriber);
    }

    public void initSdk(Subscriber<? super Void> subscriber) {
        SkinManager.getInstance().init(context);
    }
}
