/*
 * Handles the server's reply to a password change. Code 1 shows the reply message, calls
 * logoutIfRegistered, opens the login screen built from the current user's mobile number, and
 * finishes this screen.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

class ChangePwdResultCallback implements ResultCallback {
    final ChangePwdActivity activity;

    ChangePwdResultCallback(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResult result) {
        if (result.getCode() == 1) {
            // 密码设置成功
            activity.showToast(result.getDesc());
            activity.logoutIfRegistered();
            activity.startActivity(LoginActivity.createChangePwdIntent(activity, JZApp.fetchCurrentUser().getMobileNo()));
            activity.finish();
        } else if (result.getDesc().equals("token已注销")) {
            activity.startActivity(LoginActivity.createChangePwdIntent(activity, JZApp.fetchCurrentUser().getMobileNo()));
            activity.finish();
        } else {
            activity.showToast(result.getDesc());
        }
    }
}
