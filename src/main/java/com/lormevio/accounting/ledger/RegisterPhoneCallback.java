/*
 * Handles the server reply to the phone-number step of registration. Code 1 moves on to
 * RegisterVerifyCodeActivity with the phone number, code 1001 shows a message and closes the
 * screen, and other codes show the server's description or a generic error.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

/* 获取验证码结果回调 */
class RegisterPhoneCallback implements ResultCallback {

    final RegisterPhoneActivity activity;

    RegisterPhoneCallback(RegisterPhoneActivity phoneActivity) {
        activity = phoneActivity;
    }

    @Override
    public void onResult(JsonResult result) {
        // The progress indicator is dismissed before branching, so every reply clears it.
        activity.dismissProgress();
        if (result.getCode() == 1) {
            Intent intent = new Intent(activity, RegisterVerifyCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The number is read again from the input field and trimmed; the next screen receives
            // it under PARAM_PHONE.
            intent.putExtra("PARAM_PHONE", activity.phoneInput.getText().toString().trim());
            activity.startActivity(intent);
            activity.finish();
        } else if (result.getCode() == 1001) {
            //校验成功，表示已经是注册账号，绑定现有账号(直接登录老账号吧)
            activity.showToast(TextUtils.isEmpty(result.getDesc()) ? "该账号已经是Acme注册账号，请直接登录!" : result.getDesc());
            activity.finish();
        } else if (TextUtils.isEmpty(result.getDesc())) {
            activity.showToast(activity.getString(R.string.friendly_error_toast));
        } else {
            activity.showToast(result.getDesc());
        }
    }
}
