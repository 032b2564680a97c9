/*
 * Save button of the nickname dialog: an empty entry only shows a toast and leaves the dialog
 * open; otherwise the text is saved as the realName field, the keyboard is hidden and the dialog
 * is closed.
 */
package com.lormevio.accounting.ledger;

import android.text.TextUtils;
import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class NicknameSaveClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    NicknameSaveClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String realName = activity.nameEdit.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            activity.showToast("请输入昵称");
        } else {
            activity.saveProfileField("realName", realName);
            AppUtils.hideSoftInputForView(activity.nameEdit);
            activity.nameDialog.dismiss();
        }
    }
}
