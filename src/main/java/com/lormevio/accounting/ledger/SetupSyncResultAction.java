/*
 * Reacts to sync-related events on SetupMoreActivity by type: a CodeLabelPair is the result of
 * clearing data, an IdNamePair the result of a data update, and a SelectableUser a user event.
 * Code or id 1 reports success, -5555 sets loading, shows progress and logs out, and other values
 * report failure. The loading flag links that logout branch to the SelectableUser event, which
 * only then sends the user to LoginActivity.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;

import com.lormevio.accounting.model.CodeLabelPair;
import com.lormevio.accounting.model.IdNamePair;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.sync.SyncService;

class SetupSyncResultAction implements rx.functions.Action1<Object> {

    final SetupMoreActivity activity;

    SetupSyncResultAction(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void call(Object o) {
        if (o instanceof CodeLabelPair) {
            //清空数据结果
            activity.dismissProgressDialog();
            CodeLabelPair cdlbl = (CodeLabelPair) o;
            if (cdlbl.code == 1) {
                // SetupFinishClickListener closes this activity once the user confirms the
                // message.
                activity.showMessageDialog("数据已全部清空，如果您在其它设备上有登录此账户，请重新登陆", new SetupFinishClickListener(this));
            } else if (cdlbl.code == -5555) {
                // loading is set before logout so that the SelectableUser branch below acts on the
                // next user event; while it is false that branch does nothing.
                activity.loading = true;
                activity.showProgressDialog();
                SyncService.logout(activity.asContext());
            } else {
                activity.showMessageDialog("清空数据失败！错误信息:" + cdlbl.label, null);
            }
        } else if (o instanceof IdNamePair) {
            //数据更新结果
            activity.dismissProgressDialog();
            IdNamePair result = (IdNamePair) o;
            if (result.id == 1) {
                activity.showToast("数据更新成功");
            } else if (result.id == -5555) {
                activity.loading = true;
                activity.showProgressDialog();
                SyncService.logout(activity.asContext());
            } else {
                activity.showToast("数据更新失败！");
            }
        } else if (o instanceof SelectableUser) {
            //登出
            if (activity.loading) {
                activity.dismissProgressDialog();
                activity.finish();
                Intent intent = new Intent(activity.asContext(), LoginActivity.class);
                activity.startActivity(intent);
                activity.showToast("账户信息已过期，请重新登录");
            }
        }
    }
}
