package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.ImageUtils;

/**
 * Receives the saved copy of a picked image: the screen switches to the new image name and shows
 * it. saving is cleared on both success and error.
 */
class BigImageLoadSubscriber extends rx.Subscriber<String> {
    final AccountBigImageActivity activity;
    final String imageName;

    BigImageLoadSubscriber(AccountBigImageActivity activity, String imageName) {
        this.activity = activity;
        this.imageName = imageName;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // saving is cleared on error too, so the flag never stays set after a failed save.
        activity.saving = false;
        activity.showToast("存储图片失败！");
        activity.logger.error("save image failed!", e);
    }

    @Override
    public void onNext(String path) {
        activity.saving = false;
        // The new name comes from the source image name and the compress format, not from the
        // returned path.
        activity.imageName = ImageUtils.getImageName(imageName, ImageUtils.COMPRESS_FORMAT, false);
        activity.applyActivityBackground();
    }
}
