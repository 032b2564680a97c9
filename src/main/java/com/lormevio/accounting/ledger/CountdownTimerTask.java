/*
 * Timer tick for the verification-code countdown. Each run holds a partial wake lock while it
 * posts message 10002 to the activity's countdownHandler, where VerifyCodeCountdownHandler does
 * the counting and the button updates.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

    final RegisterVerifyCodeActivity activity;

    CountdownTimerTask(RegisterVerifyCodeActivity verifyCodeActivity) {
        activity = verifyCodeActivity;
    }

    @Override
    public void run() {
        PowerManager.WakeLock wl = null;
        try {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RegisterConfirmActivity");
            wl.acquire();
            Message message = activity.countdownHandler.obtainMessage(10002);
            activity.countdownHandler.sendMessage(message);
        } finally {
            if (wl != null) {
                wl.release();
            }
        }
    }
}
