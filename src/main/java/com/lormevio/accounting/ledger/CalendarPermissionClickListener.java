/*
 * Dialog button handler that asks the system for calendar read and write permissions for the
 * reminder activity, whichever button was pressed.
 */
package com.lormevio.accounting.ledger;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class CalendarPermissionClickListener implements DialogInterface.OnClickListener {
    final AccountRemindActivity activity;

    CalendarPermissionClickListener(AccountRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 1 is what the activity's permission-result callback receives back.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
        }, 1);
    }
}
