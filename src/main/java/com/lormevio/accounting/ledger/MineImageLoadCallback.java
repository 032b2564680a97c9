package com.lormevio.accounting.ledger;

import android.graphics.Color;

import com.lormevio.accounting.ui.JZImageView;

/**
 * On a successful load the image gets a white stroke or fill; a failed load changes nothing.
 */
class MineImageLoadCallback implements com.squareup.picasso.Callback {
    private final MineFragment fragment;
    private final JZImageView view;

    MineImageLoadCallback(MineFragment fragment, JZImageView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onSuccess() {
        view.setStrokeOrFillColor(Color.WHITE);
    }

    @Override
    public void onError() {

    }
}
