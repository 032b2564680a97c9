/*
 * Timer task for the resend countdown. Each run holds a partial wake lock only while it posts
 * message 10002 to the activity's handler, and the handler does the counting on its own thread.
 * The finally block releases the lock even when posting throws.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;

import java.util.TimerTask;

class ForgotPwdCountdownTask extends TimerTask
{
    final ForgotPwdActivity activity;

    ForgotPwdCountdownTask(ForgotPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        PowerManager.WakeLock wakeLock = null;

        try {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ForgotPwdActivity");
            wakeLock.acquire();
            Message message = activity.handler.obtainMessage(10002);
            activity.handler.sendMessage(message);
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }
}
