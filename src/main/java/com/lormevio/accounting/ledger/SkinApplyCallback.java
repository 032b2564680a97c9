package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.model.SkinMarker;

/**
 * onStart() does nothing, onFailed(Exception) reports the failure, onSuccess() announces the new skin and closes the
 * screen.
 */
class SkinApplyCallback implements com.skin.loader.listener.SkinLoadListener {

    final SkinDetailActivity activity;

    SkinApplyCallback(SkinDetailActivity skinDetailActivity) {
        activity = skinDetailActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailed(Exception e) {
        Toast.makeText(JZApp.getAppContext(), "皮肤启用失败", Toast.LENGTH_SHORT).show();
        activity.logger.error("apply skin failed!", e);
    }

    @Override
    public void onSuccess() {
        // The SkinMarker is posted before finishing, so listeners such as the skin list can close
        // too.
        JZApp.getAppState().post(new SkinMarker());
        activity.finish();
    }
}
