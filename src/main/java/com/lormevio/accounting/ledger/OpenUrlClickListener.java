package com.lormevio.accounting.ledger;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final String url;

    OpenUrlClickListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URL is percent-decoded first, so encoded characters are restored before Uri.parse.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Uri.decode(url)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
