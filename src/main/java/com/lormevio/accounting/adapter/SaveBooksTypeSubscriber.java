/*
 * Logs through the adapter's logger whether saving the current books type succeeded; onNext
 * receives only a Void value, and nothing else changes on success or failure.
 */
package com.lormevio.accounting.adapter;

import rx.Subscriber;

class SaveBooksTypeSubscriber extends Subscriber<Void>
{
    final AccountBooksAdapter adapter;

    SaveBooksTypeSubscriber(AccountBooksAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onNext(Void o)
    {
        onBooksTypeSaved(o);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        adapter.logger.d("saveCurrentBooksType failed !", e);
    }

    public void onBooksTypeSaved(Void aVoid)
    {
        adapter.logger.d("saveCurrentBooksType ok");
    }
}
