/*
 * Picasso callback that, once a load succeeds, loads the same uri again into the same image view
 * without a placeholder and hands that second load to ChargeImageLoadedCallback; a failed load
 * does nothing.
 */
package com.lormevio.accounting.ledger;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

class ChargeImageLoadCallback implements Callback
{
    final ChargeImageActivity activity;
    final Uri uri;
    final ImageView imageView;

    ChargeImageLoadCallback(ChargeImageActivity activity, Uri uri, ImageView imageView)
    {
        this.activity = activity;
        this.uri = uri;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess()
    {
        // Passing this lets the second callback reach the activity and the image view held here.
        Picasso.with(activity.getApplicationContext()).load(uri).noPlaceholder().into(imageView, new ChargeImageLoadedCallback(this));
    }

    @Override
    public void onError()
    {

    }
}
