/*
 * Counts the resend countdown down by one for each message 10002, which CountdownTimerTask posts,
 * and updates the resend button text.
 */
package com.lormevio.accounting.ledger;

import android.os.Handler;
import android.os.Message;

import com.lormevio.accounting.R;

class VerifyCodeCountdownHandler extends Handler {

    final RegisterVerifyCodeActivity activity;

    VerifyCodeCountdownHandler(RegisterVerifyCodeActivity verifyCodeActivity) {
        activity = verifyCodeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10002:
                // Example: 60 becomes 59 and the button reads 59s; from 1 it reaches 0, the timer
                // is cancelled and the resend label returns.
                activity.secondsLeft--;
                if (activity.secondsLeft <= 0) {
                    activity.countdownTimer.cancel();
                    // Clamped to 0 in case a tick queued before the cancel takes it below zero.
                    activity.secondsLeft = 0;
                    activity.resendButton.setText(activity.getString(R.string.reg_send_again));
                } else {
                    activity.resendButton.setText(activity.secondsLeft + "s");
                }
                activity.updateResendButton();
                break;
            default:
                break;
        }
    }
}
