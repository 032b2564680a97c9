package com.lormevio.accounting.ledger;

import android.graphics.Color;

import com.lormevio.accounting.ui.JZImageView;

/**
 * Callback attached to an image load into the given view; only onSuccess() changes anything.
 */
class ImageLoadCallback implements com.squareup.picasso.Callback {
    final UserCenterActivity activity;
    final JZImageView imageView;

    ImageLoadCallback(UserCenterActivity activity, JZImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        imageView.setStrokeOrFillColor(Color.WHITE);
    }

    @Override
    public void onError() {
    }
}
