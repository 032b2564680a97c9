/*
 * Loads one banner image as an Observable's subscribe action. Picasso downloads the banner's image
 * URL, made absolute, on the calling thread; the action emits the bitmap and completes, or passes
 * an IOException to onError. BannerPagerAdapter subscribes it on the io scheduler because get()
 * blocks until the image arrives.
 */
package com.lormevio.accounting.adapter;

import android.graphics.Bitmap;

import com.lormevio.accounting.data.BannerData;
import com.lormevio.accounting.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

class BannerImageFetcher implements Observable.OnSubscribe<Bitmap> {
    final BannerPagerAdapter adapter;
    final BannerData banner;

    BannerImageFetcher(BannerPagerAdapter owner, BannerData data) {
        this.adapter = owner;
        this.banner = data;
    }
    @Override
    public void call(Subscriber<? super Bitmap> subscriber) {
        fetchBitmap(subscriber);
    }

    public void fetchBitmap(Subscriber<? super Bitmap> subscriber) {
        try {
            Bitmap bitmap = Picasso.with(adapter.context).load(AppUtils.toAbsoluteUrl(banner.getImage())).get();
            subscriber.onNext(bitmap);
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }
}
