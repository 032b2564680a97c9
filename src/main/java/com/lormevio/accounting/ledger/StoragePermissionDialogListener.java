/*
 * Dialog button handler that asks for external storage read and write permissions for the
 * add-record screen.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StoragePermissionDialogListener implements DialogInterface.OnClickListener {
    final AddRecordActivity activity;

    StoragePermissionDialogListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request is made whichever button was pressed; the answer reaches the activity's
        // onRequestPermissionsResult with request code 34.
        ActivityCompat.requestPermissions(activity, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                34);
    }
}
