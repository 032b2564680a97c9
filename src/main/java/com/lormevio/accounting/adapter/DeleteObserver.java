/*
 * Receives the result of the DAO delete started by CategoryAdapter.deleteItem and only writes it
 * to the adapter's logger. A failure does not put the removed row back.
 */
package com.lormevio.accounting.adapter;

import rx.Subscriber;

class DeleteObserver extends Subscriber<Void> {
    final CategoryAdapter adapter;

    DeleteObserver(CategoryAdapter owner) {
        this.adapter = owner;
    }

    @Override
    public void onNext(Void aVoid) {
        onDeleted(aVoid);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        adapter.logger.log("deleteItem failed!", e);
    }

    public void onDeleted(Void aVoid) {
        adapter.logger.log("deleteItem ok");
    }
}
