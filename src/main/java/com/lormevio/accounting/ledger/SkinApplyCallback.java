package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.model.SkinMarker;

/**
 * a() does nothing, a(Exception) reports the failure, b() announces the new skin and closes the
 * screen.
 */
class SkinApplyCallback implements com.e.a.c.b_2 {

    final SkinDetailActivity activity;

    SkinApplyCallback(SkinDetailActivity skinDetailActivity) {
        activity = skinDetailActivity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(Exception e) {
        Toast.makeText(JZApp.getAppContext(), "皮肤启用失败", Toast.LENGTH_SHORT).show();
        activity.logger.error("apply skin failed!", e);
    }

    @Override
    public void b() {
        // The SkinMarker is posted before finishing, so listeners such as the skin list can close
        // too.
        JZApp.getAppState().post(new SkinMarker());
        activity.finish();
    }
}
