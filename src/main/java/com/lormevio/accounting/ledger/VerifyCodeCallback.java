/*
 * Handles the reply to submitting the verification code: code 1 opens RegisterPwdActivity with the
 * phone number and the trimmed entered code, other codes show the server description or a generic
 * error.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

/* 验证码回调 */
class VerifyCodeCallback implements ResultCallback {

    final RegisterVerifyCodeActivity activity;

    VerifyCodeCallback(RegisterVerifyCodeActivity verifyCodeActivity) {
        activity = verifyCodeActivity;
    }

    @Override
    public void onResult(JsonResult result) {

        // Dismissed before branching so the progress indicator clears on every reply.
        activity.dismissProgress();
        if (result.getCode() == 1) {
            Intent intent = new Intent(activity, RegisterPwdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PARAM_PHONE", activity.phone);
            intent.putExtra("PARAM_YZM", activity.codeInput.getText().toString().trim());
            activity.startActivity(intent);
            // The verification screen is finished so going back skips it.
            activity.finish();
        } else if (TextUtils.isEmpty(result.getDesc())) {
            activity.showToast(activity.getString(R.string.friendly_error_toast));
        } else {
            activity.showToast(result.getDesc());
        }
    }
}
