/*
 * Picasso callback that sets the JZImageView's stroke or fill colour to white once its image
 * loads; a failed load changes nothing.
 */
package com.lormevio.accounting.ledger;

import android.graphics.Color;

import com.lormevio.accounting.ui.JZImageView;

class LockPwdSelectListener implements com.squareup.picasso.Callback {

    final LockPwdActivity activity;
    final JZImageView view;

    LockPwdSelectListener(LockPwdActivity activity, JZImageView view) {
        this.activity = activity;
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
