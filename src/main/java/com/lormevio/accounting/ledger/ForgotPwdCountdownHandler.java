/*
 * Runs the resend countdown on the handler's looper thread. Each message 10002, sent by
 * ForgotPwdCountdownTask, takes one from the activity's counter and shows the seconds left on the
 * resend button. Other messages are ignored.
 */
package com.lormevio.accounting.ledger;

import android.os.Handler;
import android.os.Message;

import com.lormevio.accounting.R;

class ForgotPwdCountdownHandler extends Handler
{
    final ForgotPwdActivity activity;

    ForgotPwdCountdownHandler(ForgotPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10002:
                activity.countdown--;
                // At zero or below the timer is cancelled, the counter is held at 0 so it cannot
                // go negative, and the button shows the resend text.
                if (activity.countdown <= 0) {
                    activity.timer.cancel();
                    activity.countdown = 0;
                    activity.resendButton.setText(activity.getString(R.string.forgot_resend_text2));
                } else {
                    activity.resendButton.setText(activity.countdown + "s");
                }
                // This runs after both branches, so the button state always follows the new
                // counter value.
                activity.updateResendButton();
                break;
        }
    }
}
