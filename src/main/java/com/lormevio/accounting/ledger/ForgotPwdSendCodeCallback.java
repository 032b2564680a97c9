/*
 * Handles the server reply to the request that sends a verification code, after dismissing
 * progress. On code 1 it shows the reply description, or a fixed toast when that is empty, marks
 * the code as sent and starts the resend countdown. Any other code shows the description or the
 * generic friendly error string.
 */
package com.lormevio.accounting.ledger;

import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

class ForgotPwdSendCodeCallback implements ResultCallback
{
    final ForgotPwdActivity activity;

    ForgotPwdSendCodeCallback(ForgotPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResult result)
    {
        activity.dismissProgress();

        if (result.getCode() == 1) {
            if (!TextUtils.isEmpty(result.getDesc())) {
                activity.showToast(result.getDesc());
            } else {
                activity.showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
            }
            //code sent success
            activity.codeSent = true;
            activity.startCountdown();
        } else {

            // A failed send leaves codeSent unchanged and starts no countdown.
            if (TextUtils.isEmpty(result.getDesc())) {
                activity.showToast(activity.getString(R.string.friendly_error_toast));
            } else {
                activity.showToast(result.getDesc());
            }
        }
    }
}
