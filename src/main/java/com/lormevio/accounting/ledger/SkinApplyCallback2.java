/*
 * Handles the outcome of applying a skin for the skin list screen. Success posts a new SkinMarker
 * through JZApp.getAppState(). Failure shows a short toast and logs the exception through the
 * activity's logger.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.model.SkinMarker;

/**
 * Only onSuccess() and the exception callback act; onStart() does nothing.
 */
class SkinApplyCallback2 implements com.skin.loader.listener.SkinLoadListener {
    final SkinListActivity activity;

    SkinApplyCallback2(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        JZApp.getAppState().post(new SkinMarker()); //触发换肤事件
    }

    @Override
    public void onFailed(Exception e) {
        Toast.makeText(JZApp.getAppContext(), "皮肤启用失败", Toast.LENGTH_SHORT).show();
        activity.log.d("apply skin failed!", e);
    }
}
