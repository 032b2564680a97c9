/*
 * Callback that dismisses its ShareDialog when a share succeeds; cancel and error do nothing, so
 * the sheet stays open in those cases.
 */
package com.lormevio.accounting.dialog;

import android.support.annotation.Nullable;

import com.lormevio.accounting.third.ShareManager;

class ShareDialogListener implements ShareManager.ShareCallback {

    final ShareDialog share;

    ShareDialogListener(final ShareDialog share) {
        this.share = share;
    }

    @Override
    public void onSuccess(int shareType) {
        share.dismiss();
    }

    @Override
    public void onCancel(int shareType) {

    }

    @Override
    public void onError(int shareType, String errMsg, @Nullable Throwable error) {

    }
}
