/*
 * Routes events for SkinListActivity by type. A SkinDetailHolder deselects that skin and drops
 * subscriptions; download progress updates the adapter and, on state 1, applies the downloaded
 * file; a SkinMarker, the type posted to the app state after a skin applies successfully, closes
 * the screen.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.SkinDetailHolder;
import com.lormevio.accounting.model.SkinMarker;
import com.lormevio.accounting.util.AppUtils;

import java.io.File;

class SkinListEventAction implements rx.functions.Action1<Object> {

    final SkinListActivity activity;

    SkinListEventAction(SkinListActivity skinListActivity) {
        activity = skinListActivity;
    }

    @Override
    public void call(Object event) {
        if (event instanceof SkinDetailHolder) {
            SkinDetailHolder holder = (SkinDetailHolder) event;
            activity.skinAdapter.deselectSkin(holder.skinDetail);
            activity.unsubscribeAll();
        } else if (event instanceof DownloadService.DownloadProgress) {
            DownloadService.DownloadProgress progress = (DownloadService.DownloadProgress) event;
            activity.skinAdapter.updateDownloadProgress(progress);
            if (progress.state == 1) {
                //取消订阅
                activity.unsubscribeAll();
                //启用皮肤
                String fileName = DownloadService.buildFileName(progress.request.url);
                File skinfile = new File(AppUtils.getSkinDir(activity), fileName);
                activity.applySkinFile(skinfile.getAbsolutePath());
            }
        } else if (event instanceof SkinMarker) {
            //皮肤已启用，结束当前Activity
            activity.finish();
        }
    }
}
