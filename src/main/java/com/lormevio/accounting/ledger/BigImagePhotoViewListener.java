/*
 * Picasso load callback for the big-image screen that dismisses the progress indicator on both
 * success and error, so a failed load does not leave it showing.
 */
package com.lormevio.accounting.ledger;

import com.squareup.picasso.Callback;

class BigImagePhotoViewListener implements Callback {
    final AccountBigImageActivity activity;

    BigImagePhotoViewListener(AccountBigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.dismissProgress();
    }

    @Override
    public void onError() {
        activity.dismissProgress();
    }
}
