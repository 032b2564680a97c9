/*
 * Handles the server reply to a user image upload: on code 1 with data it takes the icon from the
 * results object, stores it on the user, saves the user, reloads the icon and posts the activity's
 * user to the app state; other codes are logged with the reply's description.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.util.Logger;
import com.lormevio.accounting.util.ResultCallback;

import org.json.JSONObject;

class UserImageUploadCallback implements ResultCallback {
    final UserCenterActivity activity;
    final User user;

    UserImageUploadCallback(UserCenterActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onResult(JsonResult result) {
        if (result.getCode() == 1) {
            if (result.getData() != null) {
                JSONObject resultObject = result.getData().optJSONObject("results");
                String icon = resultObject.optString("icon");
                user.setIcon(icon);
                //保存到数据库中
                if (activity.getApplicationContext() != null) {
                    activity.saveUser(user);
                    activity.loadUserIcon(user);
                    JZApp.getAppState()
                            .post(new SelectableUser(activity.user));
                }
            }
        } else {
            new Logger().error("send userImage failed!" + result.getDesc());
        }
    }
}
