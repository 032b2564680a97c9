/*
 * Save button of the signature dialog: an empty entry only shows a toast and leaves the dialog
 * open; otherwise the text is saved as the signature field, the keyboard is hidden and the dialog
 * is closed.
 */
package com.lormevio.accounting.ledger;

import android.text.TextUtils;
import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class SignatureSaveClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    SignatureSaveClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String signature = activity.signatureEdit.getText().toString();
        if (TextUtils.isEmpty(signature)) {
            activity.showToast("请输入有效的签名");
        } else {
            activity.saveProfileField("signature", signature);
            AppUtils.hideSoftInputForView(activity.signatureEdit);
            activity.signatureDialog.dismiss();
        }
    }
}
