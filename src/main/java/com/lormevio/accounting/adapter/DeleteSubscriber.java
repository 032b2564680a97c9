/*
 * Receives the result of a charge delete on the main thread. Each result posts a charge count
 * event to the app state, whatever its value, and completion schedules the app's delayed task.
 */
package com.lormevio.accounting.adapter;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.UserChargeCount;

import rx.Subscriber;

class DeleteSubscriber extends Subscriber<Integer> {
    final ChargeListAdapter owner;

    DeleteSubscriber(ChargeListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Integer integer) {
        postRefreshEvent(integer);
    }

    @Override
    public void onCompleted() {
        JZApp.scheduleDelayedTask();
    }

    public void postRefreshEvent(Integer integer) {
        JZApp.getAppState().post(new UserChargeCount(null, 2));
    }
}
