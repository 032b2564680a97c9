/*
 * Handles the server reply after the phone and code given to the constructor are submitted, after
 * dismissing progress. On code 1 it opens the confirm screen with them under PARAM_PHONE and
 * PARAM_YZM. On any other code it shows the reply description, or the generic error string when
 * that description is empty.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

class ForgotPwdNextCallback implements ResultCallback
{
    final ForgotPwdActivity activity;
    final String phone;
    final String code;

    ForgotPwdNextCallback(ForgotPwdActivity activity, String phone, String code)
    {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void onResult(JsonResult result)
    {
        activity.dismissProgress();

        if (result.getCode() == 1) {
            Intent intent = new Intent(activity, ForgotPwdConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PARAM_PHONE", phone);
            intent.putExtra("PARAM_YZM", code);
            activity.startActivity(intent);
            // finish runs after startActivity, so pressing back on the confirm screen does not
            // return to this one.
            activity.finish();
        } else {

            if (TextUtils.isEmpty(result.getDesc())) {
                activity.showToast(activity.getString(R.string.friendly_error_toast));
            } else {
                activity.showToast(result.getDesc());
            }
        }
    }
}
