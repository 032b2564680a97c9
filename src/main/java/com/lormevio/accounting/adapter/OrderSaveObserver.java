/*
 * Receives the count returned by the DAO order update started from CategoryAdapter.saveOrder, on
 * the main thread. It only logs the count or the error through the adapter's logger and changes
 * nothing in the adapter.
 */
package com.lormevio.accounting.adapter;

import rx.Subscriber;

class OrderSaveObserver extends Subscriber<Integer> {
    final CategoryAdapter adapter;

    OrderSaveObserver(CategoryAdapter owner) {
        this.adapter = owner;
    }

    @Override
    public void onNext(Integer integer) {
        onOrderSaved(integer);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        adapter.logger.log("saveOrder failed!", e);
    }

    public void onOrderSaved(Integer integer) {
        adapter.logger.log("saveOrder ok, change count %d", integer);
    }
}
