/*
 * Subscriber for app start-up Rx work. It ignores emissions and completion and logs any error
 * through a Logger tagged "JZApp".
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;
import com.lormevio.accounting.util.Logger;

class JZAppSubscriber extends Subscriber<Void> {

    final JZApp app;

    JZAppSubscriber(JZApp app) {
        this.app = app;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        new Logger("JZApp").error("initUmeng failed!", e);
    }

    @Override
    public void onNext(Void aVoid) {
        onInitDone(aVoid);
    }

    public void onInitDone(Void aVoid) {
    }
}
