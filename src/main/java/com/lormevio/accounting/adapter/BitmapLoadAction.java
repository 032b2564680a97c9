package com.lormevio.accounting.adapter;

import android.graphics.Bitmap;
import android.net.Uri;

import c.cy;

import com.lormevio.accounting.util.ImageTransforms;
import com.squareup.a.ae;

import java.io.IOException;

/**
 * Loads one preview synchronously and hands it to a subscriber; call runs on whatever thread the
 * subscription uses, so it blocks it.
 */
class BitmapLoadAction implements c.bi.a_2<Bitmap>
{
    final SkinPreviewAdapter owner;
    final String url;

    BitmapLoadAction(SkinPreviewAdapter adapter, String url)
    {
        this.owner = adapter;
        this.url = url;
    }

    @Override
    public void call(cy<? super Bitmap> subscriber)
    {
        loadBitmap(subscriber);
    }

    public void loadBitmap(cy<? super Bitmap> subscriber)
    {
        try
        {
            // Corner rounding uses the adapter's padding as radius.
            Bitmap bitmap = ae.a(owner.context).a(Uri.parse(url))
                    .a(new ImageTransforms.RoundCornerTransform(owner.padding)).i();
            subscriber.onNext(bitmap);
            subscriber.onCompleted();
        } catch (IOException e)
        {
            subscriber.onError(e);
        }
    }
}
