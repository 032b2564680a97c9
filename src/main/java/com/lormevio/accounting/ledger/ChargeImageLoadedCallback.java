/*
 * Finishes the second image load. On success it asks the image view to lay out again and dismisses
 * the activity's progress indicator; errors are ignored.
 */
package com.lormevio.accounting.ledger;

import com.squareup.picasso.Callback;

class ChargeImageLoadedCallback implements Callback
{
    final ChargeImageLoadCallback loader;

    ChargeImageLoadedCallback(ChargeImageLoadCallback loader)
    {
        this.loader = loader;
    }

    @Override
    public void onSuccess()
    {
        loader.imageView.requestLayout();
        loader.activity.dismissProgress();
    }

    @Override
    public void onError()
    {

    }
}
