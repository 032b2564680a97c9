/*
 * Handles the server reply to the new password submission, after dismissing progress. A code of 1
 * shows the success string and closes the screen. Any other code shows the reply description, or
 * the generic friendly error string when that description is null or empty.
 */
package com.lormevio.accounting.ledger;

import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

class ForgotPwdConfirmCallback implements ResultCallback
{
    final ForgotPwdConfirmActivity activity;

    ForgotPwdConfirmCallback(ForgotPwdConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResult result)
    {
        activity.dismissProgress();

        if (result.getCode() == 1) {
            activity.showToast(activity.getString(R.string.forgot_pwd_success_toast));
            activity.finish();
        } else {
            activity.dismissProgress();

            if (TextUtils.isEmpty(result.getDesc())) {
                activity.showToast(activity.getString(R.string.friendly_error_toast));
            } else {
                activity.showToast(result.getDesc());
            }
        }
    }
}
