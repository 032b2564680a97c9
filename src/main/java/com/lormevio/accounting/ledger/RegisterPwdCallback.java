/*
 * Handles the server reply to the last registration step. On code 1 it stores the returned appId,
 * accessToken and the user id, records the phone number on the user, registers the user, adds a
 * sync account, posts the user to the app state, starts a sync and opens MainActivity. Any other
 * code shows the server description or a generic error, and a malformed reply is shown as a toast
 * with the exception text.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterPwdCallback implements ResultCallback {

    final RegisterPwdActivity activity;
    final User user;

    RegisterPwdCallback(RegisterPwdActivity pwdActivity, User u) {
        activity = pwdActivity;
        user = u;
    }

    @Override
    public void onResult(JsonResult result) {
        try {
            activity.dismissProgress();
            if (result.getCode() == 1) {
                JSONObject dataJson = result.getData();
                // getJSONObject throws JSONException when results is missing, which skips every
                // save below; optString then yields an empty string for a missing appId or
                // accessToken.
                JSONObject resultsJson = dataJson.getJSONObject("results");
                String appId = resultsJson.optString("appId");
                String accessToken = resultsJson.optString("accessToken");
                //设置appId和accessToken
                AppUtils.saveString(activity.getApplicationContext(), "appId", appId);
                AppUtils.saveString(activity.getApplicationContext(), "accessToken", accessToken);
                // These values are written before the sync calls below run, and the user id comes
                // from the User passed in, not from the reply.
                AppUtils.saveString(activity.getApplicationContext(), "userId", user.getUserId());
                activity.showToast(activity.getString(R.string.reg_success_toast));
                // The phone number is set before registerUser and addSyncAccount receive the user.
                user.setMobileNo(activity.phone);
                activity.registerUser(user);
                SyncService.addSyncAccount(activity.getApplicationContext(), user);
                //设置APP状态
                JZApp.getAppState().post(new SelectableUser(user));
                SyncService.startSync(activity.getApplicationContext(), true, user.getUserId());
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.dismissProgress();
                if (TextUtils.isEmpty(result.getDesc())) {
                    activity.showToast(activity.getString(R.string.friendly_error_toast));
                } else {
                    activity.showToast(result.getDesc());
                }
            }
        } catch (JSONException e) {
            Log.e(RegisterPwdActivity.TAG, e.toString());
            activity.dismissProgress();
            activity.showToast("粗错啦:" + e.toString());
        }
    }
}
