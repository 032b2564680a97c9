/*
 * Logs through the adapter's logger the outcome of saving the books order, formatting the count
 * passed to onNext into the message; no other state is touched.
 */
package com.lormevio.accounting.adapter;

import rx.Subscriber;

class SaveOrderSubscriber2 extends Subscriber<Integer>
{
    final AccountBooksAdapter adapter;

    SaveOrderSubscriber2(AccountBooksAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onNext(Integer integer)
    {
        onOrderSaved(integer);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        adapter.logger.d("saveOrder failed!", e);
    }

    public void onOrderSaved(Integer integer)
    {
        adapter.logger.d("saveOrder ok, change count %d", integer);
    }
}
