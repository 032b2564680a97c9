/*
 * Launches the app with the hard-coded package; a failure shows a not-installed toast.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

class WechatLaunchClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;

    WechatLaunchClickListener(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // getLaunchIntentForPackage returns null when no such launchable app exists; any
            // exception from the start lands in the catch.
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
        } catch (Exception e) {
            activity.showToast("未安装微信");
        }
    }
}
