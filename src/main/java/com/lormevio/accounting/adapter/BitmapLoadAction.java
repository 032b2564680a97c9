/*
 * Loads an image URL into a bitmap with rounded corners for SkinPreviewAdapter and emits it as a
 * single-item Observable source.
 */
package com.lormevio.accounting.adapter;

import android.graphics.Bitmap;
import android.net.Uri;

import rx.Subscriber;

import com.lormevio.accounting.util.ImageTransforms;
import com.squareup.picasso.Picasso;

import java.io.IOException;

class BitmapLoadAction implements rx.Observable.OnSubscribe<Bitmap>
{
    final SkinPreviewAdapter owner;
    final String url;

    BitmapLoadAction(SkinPreviewAdapter adapter, String url)
    {
        this.owner = adapter;
        this.url = url;
    }

    @Override
    public void call(Subscriber<? super Bitmap> subscriber)
    {
        loadBitmap(subscriber);
    }

    public void loadBitmap(Subscriber<? super Bitmap> subscriber)
    {
        try
        {
            // Picasso's get() blocks until the download finishes, so this must be subscribed on a
            // background thread. Only an IOException reaches onError; on success the bitmap is
            // emitted and the stream completes.
            Bitmap bitmap = Picasso.with(owner.context).load(Uri.parse(url))
                    .transform(new ImageTransforms.RoundCornerTransform(owner.padding)).get();
            subscriber.onNext(bitmap);
            subscriber.onCompleted();
        } catch (IOException e)
        {
            subscriber.onError(e);
        }
    }
}
