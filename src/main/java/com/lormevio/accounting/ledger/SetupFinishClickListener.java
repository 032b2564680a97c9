/*
 * Finishes the SetupMoreActivity held by its SetupSyncResultAction, which attaches this listener
 * to the message shown after a clear-data result with code 1.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class SetupFinishClickListener implements DialogInterface.OnClickListener {

    final SetupSyncResultAction parent;

    SetupFinishClickListener(SetupSyncResultAction setupSyncResultAction) {
        parent = setupSyncResultAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.finish();
    }
}
