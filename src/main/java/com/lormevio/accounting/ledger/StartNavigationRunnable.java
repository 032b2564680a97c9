/*
 * Leaves the start screen. When actionOk is true, it starts the intent built by
 * LockPwdActivity.createVerifyIntentAfter around a MainActivity intent; otherwise it opens
 * MainActivity directly. In both cases the start activity then finishes.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;

class StartNavigationRunnable implements Runnable {
    final boolean actionOk;
    final StartActivity activity;

    StartNavigationRunnable(StartActivity activity, boolean actionOk) {
        this.activity = activity;
        this.actionOk = actionOk;
    }

    @Override
    public void run() {
        if (actionOk) {
            Intent intentAfterUnlock = new Intent(activity, MainActivity.class);
            activity.startActivity(LockPwdActivity.createVerifyIntentAfter(activity, intentAfterUnlock));
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }
}
