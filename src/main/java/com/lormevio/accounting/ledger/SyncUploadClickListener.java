/*
 * Confirm listener that asks SyncService to re-pull all data for the current user, then dismisses
 * the dialog and shows progress.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

import com.lormevio.accounting.sync.SyncService;

class SyncUploadClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;

    SyncUploadClickListener(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SyncService.repullAllData(activity, JZApp.fetchCurrentUser().getUserId());
        dialog.dismiss();
        // The progress dialog stays until SetupSyncResultAction handles a result.
        activity.showProgressDialog();
    }
}
