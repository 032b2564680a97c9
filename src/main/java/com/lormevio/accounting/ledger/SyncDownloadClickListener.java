/*
 * Confirm listener that dismisses the dialog, asks SyncService to clean all data for the current
 * user and shows progress.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

import com.lormevio.accounting.sync.SyncService;

class SyncDownloadClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;

    SyncDownloadClickListener(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SyncService.cleanAllData(activity, JZApp.fetchCurrentUser().getUserId());
        // SetupSyncResultAction dismisses this progress dialog when a CodeLabelPair or IdNamePair
        // result arrives.
        activity.showProgressDialog();
    }
}
