/*
 * Handles the reply to a resend of the verification code: success shows the server message or a
 * default notice and restarts the countdown, failure shows the server description or a generic
 * error.
 */
package com.lormevio.accounting.ledger;

import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

/* 重发验证码回调 */
class SendCodeCallback implements ResultCallback {

    final RegisterVerifyCodeActivity activity;

    SendCodeCallback(RegisterVerifyCodeActivity verifyCodeActivity) {
        activity = verifyCodeActivity;
    }

    @Override
    public void onResult(JsonResult result) {
        activity.dismissProgress();
        if (result.getCode() == 1) {
            if (!TextUtils.isEmpty(result.getDesc())) {
                activity.showToast(result.getDesc());
            } else {
                activity.showToast("验证码发送成功");
            }
            // Only code 1 reaches startCountdown; a failed send does not restart the timer.
            activity.startCountdown();
        } else if (TextUtils.isEmpty(result.getDesc())) {
            activity.showToast(activity.getString(R.string.friendly_error_toast));
        } else {
            activity.showToast(result.getDesc());
        }
    }
}
