/*
 * Subscriber for saving an image on the add-record screen. For each emitted value it stores full
 * and thumbnail URLs on the charge and refreshes the summary. On completion or on error it clears
 * imageSaving and dismisses progress.
 */
package com.lormevio.accounting.ledger;

import android.graphics.Bitmap;

import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.Logger;

class ImageUrlSubscriber extends rx.Subscriber {
    final AddRecordActivity activity;
    /**
     * The URLs are built from this path, which is set at construction and not taken from the
     * emitted value.
     */
    final String imagePath;

    ImageUrlSubscriber(AddRecordActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onCompleted() {
        // imageSaving is cleared on both terminal paths, so it cannot stay set after the stream
        // ends.
        activity.imageSaving = false;
        activity.dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        activity.imageSaving = false;
        activity.dismissProgress();
        activity.showToast("获取图片失败！");
        // A new Logger is created for each error.
        Logger logger = new Logger();
        logger.error("获取图片失败！", e);
    }

    @Override
    public void onNext(Object o) {
        String path = (String) o;
        onImageProcessed(path);
    }

    public void onImageProcessed(String path) {
        Bitmap.CompressFormat format = ImageUtils.COMPRESS_FORMAT;
        // Both calls use the same format; the last flag is false for the value stored as imgUrl
        // and true for imgThumbUrl.
        activity.charge.setImgUrl(ImageUtils.getImageUrl(imagePath, format, false));
        activity.charge.setImgThumbUrl(ImageUtils.getImageUrl(imagePath, format, true));
        activity.updateSummaryViews();
    }
}
