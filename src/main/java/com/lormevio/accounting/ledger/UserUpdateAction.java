/*
 * When a user result arrives, refreshes the user center screen from JZApp.fetchCurrentUser()
 * rather than from the received value. If that user is not registered, it saves true under
 * SP_LAST_LOGOUT before refreshing the views.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.util.AppUtils;

import rx.functions.Action1;

class UserUpdateAction implements Action1<SelectableUser> {
    final UserCenterActivity activity;

    UserUpdateAction(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(SelectableUser resp) {
        handleLogoutResult(resp);
    }

    public void handleLogoutResult(SelectableUser resp) {
        //更新当前user信息
        activity.updateUserInfo(JZApp.fetchCurrentUser());
        if (!JZApp.fetchCurrentUser().isUserRegistered()) {
            AppUtils.saveBoolean(activity.getApplicationContext(), "SP_LAST_LOGOUT", true);
        }
        activity.refreshViews();
    }
}
