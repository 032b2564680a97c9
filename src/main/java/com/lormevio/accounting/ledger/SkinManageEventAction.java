/*
 * Reacts to events delivered to the skin management screen. A SkinDetailHolder event closes the
 * screen once the adapter holds no items. A DownloadService.DownloadProgress whose state is 1
 * makes the activity call unsubscribeAll, and any other object is ignored.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.SkinDetailHolder;

import rx.functions.Action1;

class SkinManageEventAction implements Action1<Object> {
    final SkinManageActivity activity;

    SkinManageEventAction(SkinManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        if (o instanceof SkinDetailHolder) {
            //当前列表都删除了，退出当前页
            if (activity.adapter.getItemCount() == 0) {
                activity.finish();
            }
        } else if (o instanceof DownloadService.DownloadProgress) {
            DownloadService.DownloadProgress progress = (DownloadService.DownloadProgress) o;
            if (progress.state == 1) {
                activity.unsubscribeAll();
            }
        }
    }
}
