/*
 * Completes the photo pick: the upstream save emits the saved file path, and this subscriber
 * records the image name on activity.config and swaps the placeholder for the photo.
 */
package com.lormevio.accounting.ledger;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.R;
import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.Logger;

import java.io.File;

/**
 * Receives the saved photo path, stores the image name on the config and shows the photo.
 */
class PhotoLoadSubscriber extends rx.Subscriber<String> {
    final AddAutoAccountActivity activity;
    final String fileName;

    PhotoLoadSubscriber(AddAutoAccountActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onCompleted() {
        // Only one of onCompleted and onError ends a stream, so both of them close the progress
        // indicator.
        activity.dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissProgress();
        activity.showToast("获取图片失败！");
        new Logger().error("获取图片失败！", e);
    }

    @Override
    public void onNext(String path) {
        // The config keeps a name built from fileName, not the emitted path. The path only feeds
        // the preview.
        activity.config.setImageUrl(ImageUtils.buildImageName(fileName, ImageUtils.IMAGE_FORMAT, false));
        ImageView photo = (ImageView) ViewCache.findCachedView(activity.container, R.id.iv_photo);
        // fit() scales the image to the size of the ImageView.
        com.squareup.picasso.Picasso.with(activity).load(Uri.fromFile(new File(path))).fit().into(photo);
        photo.setVisibility(View.VISIBLE);
        // The placeholder is hidden only once a photo is shown.
        ViewCache.findCachedView(activity.container, R.id.jz_photo).setVisibility(View.GONE);
    }
}
