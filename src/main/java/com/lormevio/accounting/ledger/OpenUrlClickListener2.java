/*
 * Dialog button listener that opens the stored URL in whatever app handles a view intent, then
 * closes the dialog.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlClickListener2 implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;
    final String url;

    OpenUrlClickListener2(SetupMoreActivity setupMoreActivity, String openUrl) {
        activity = setupMoreActivity;
        url = openUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URL is percent-decoded before parsing, so an escape such as %2F becomes / first.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Uri.decode(url)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
