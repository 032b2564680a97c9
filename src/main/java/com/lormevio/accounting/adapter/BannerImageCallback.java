/*
 * Receives the bitmap fetched for one banner page on the main thread and draws it as the
 * background of that page's TextView, which at first shows the banner title. The view is held
 * weakly, so a page that was destroyed before the download ended is skipped. Errors and completion
 * do nothing, which leaves the title text in place.
 */
package com.lormevio.accounting.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import rx.Subscriber;

class BannerImageCallback extends Subscriber<Bitmap> {
    final BannerPagerAdapter adapter;
    final WeakReference<TextView> imageRef;

    BannerImageCallback(BannerPagerAdapter owner, WeakReference<TextView> imgRef) {
        this.adapter = owner;
        this.imageRef = imgRef;
    }

    @Override
    public void onNext(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public void showBitmap(Bitmap bitmap) {

        TextView image = imageRef.get();
        if (image != null && image.getParent() != null) {
            ViewGroup parent = (ViewGroup) image.getParent();
            if (parent != null) {
                // grow the pager so the image keeps its aspect ratio at full width
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                // Height that keeps the image's aspect ratio at the pager's width. Example: a
                // 600x200 bitmap in a 1080 px wide pager gives 200 * 1080 / 600 = 360 px.
                int height = (int) ((float) bitmap.getHeight() * parent.getWidth() / bitmap.getWidth());
                // The pager only grows, so the tallest image loaded so far sets its height.
                if (params.height < height) {
                    params.height = height;
                    parent.setLayoutParams(params);
                }
            }

            image.setBackgroundDrawable(new BitmapDrawable(bitmap));
            // Clearing the text removes the title that was shown until the image arrived.
            image.setText("");

        }
    }
}
