/*
 * Applies download progress events to SkinDetailActivity for the skin it shows, ignoring events
 * whose request URL differs from that skin's URL.
 */
package com.lormevio.accounting.ledger;

class SkinDownloadAction implements rx.functions.Action1 {

    final SkinDetailActivity activity;

    SkinDownloadAction(SkinDetailActivity skinDetailActivity) {
        activity = skinDetailActivity;
    }

    @Override
    public void call(Object o) {
        handleDownloadEvent((DownloadService.DownloadProgress) o);
    }

    public void handleDownloadEvent(DownloadService.DownloadProgress event) {
        if (activity.skinData.getSkinUrl().equals(event.request.url)) {
            switch (event.state) {
                // State 0 passes true with the event's progress, states 2 and 3 pass false with
                // it, and any other state changes nothing.
                case 0:
                    activity.updateProgress(true, event.progress);
                    break;
                case 1:
                    // State 1 marks the skin downloaded before applySkin runs, with progress
                    // forced to 1.0.
                    activity.skinData.setDownloaded(true);
                    activity.updateProgress(false, 1.0F);
                    activity.applySkin();
                    break;
                case 2:
                case 3:
                    activity.updateProgress(false, event.progress);
                    break;
                default:
                    break;
            }
        }
    }
}
