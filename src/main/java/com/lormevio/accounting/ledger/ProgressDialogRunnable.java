/*
 * Shows BaseActivity's progress dialog. On first use it creates the dialog with the progressDialog
 * style, as cancelable and with the progress layout; later calls reuse that one instance.
 */
package com.lormevio.accounting.ledger;

import android.app.Dialog;

import com.lormevio.accounting.R;

class ProgressDialogRunnable implements Runnable {
    final BaseActivity activity;

    ProgressDialogRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new Dialog(activity, R.style.progressDialog);
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.setContentView(R.layout.progress_dialog_content);
        }
        activity.progressDialog.show();
    }
}
