/*
 * Callback for the login request. parseResponse turns the response body into a LoginResultObject
 * with Gson. A result whose id is 1 goes to handleLoginResult along with the entered username and
 * password. Any other id is logged and its label shown, and a transport exception shows its text,
 * both through showError.
 */
package com.lormevio.accounting.ledger;

import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.LoginResultObject;
import com.lormevio.accounting.util.Logger;
import com.lormevio.accounting.util.TaskCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.ResponseBody;

class LoginResultCallback implements TaskCallback<LoginResultObject> {

    final LoginActivity activity;
    final String username;
    final String password;

    LoginResultCallback(LoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(LoginResultObject loginResultObject) {
        if (loginResultObject.getId() == 1) {
            activity.handleLoginResult(loginResultObject, username, password);
        } else {
            new Logger().error("login failed!, result->%s", loginResultObject);
            showError(loginResultObject.getLabel());
        }
    }

    @Override
    public void onError(Exception ex) {
        showError(ex.toString());
    }

    @Override
    public LoginResultObject parseResponse(ResponseBody responseBody) throws Exception {
        // Date fields in the JSON are parsed with this exact pattern, milliseconds included, and a
        // date in any other format makes fromJson throw.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
        Reader reader = new InputStreamReader(responseBody.byteStream());
        return gson.fromJson(reader, LoginResultObject.class);
    }

    void showError(String msg) {
        activity.dismissProgress();
        // Progress is always dismissed first. A null or empty message falls back to the
        // friendly_error_toast string.
        if (!TextUtils.isEmpty(msg)) {
            activity.showToast(msg);
        } else {
            activity.showToast(activity.getString(R.string.friendly_error_toast));
        }
    }
}
