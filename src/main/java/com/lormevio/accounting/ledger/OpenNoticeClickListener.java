package com.lormevio.accounting.ledger;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lormevio.accounting.model.UpdateInfo;

class OpenNoticeClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final UpdateInfo notice;

    OpenNoticeClickListener(MainActivity activity, UpdateInfo notice) {
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored URL is percent-decoded before parsing, so an escape such as %2F becomes a
        // slash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Uri.decode(notice.url)));
        // NEW_TASK starts the viewer in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
