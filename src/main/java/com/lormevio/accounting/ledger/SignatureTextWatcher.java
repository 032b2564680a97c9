/*
 * Watches the signature field, strips characters AppUtils.isValidXmlChar rejects, cuts the text to
 * 20 characters and shows how many remain in a separate counter view.
 */
package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.TextView;

import com.lormevio.accounting.util.AppUtils;

/**
 * edittext输入监听器
 */
class SignatureTextWatcher implements TextWatcher {
    final UserCenterActivity activity;
    final TextView textView;

    SignatureTextWatcher(UserCenterActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isInvalidChar = false;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int length = s.length();
        // Builds a copy of the text holding only the accepted characters and flags whether any
        // were dropped.
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (AppUtils.isValidXmlChar(c)) {
                ssb.append(c);
            } else {
                isInvalidChar = true;
            }
        }

        if (isInvalidChar) {
            activity.showToast("不支持输入表情哦！");
            // The field is rewritten only when something was dropped, and the cursor is moved to
            // the end of the new text.
            activity.signatureEdit.setText(ssb);
            activity.signatureEdit.setSelection(activity.signatureEdit.length());
        }

        // The limit is checked on s, e.g. 25 characters are cut to the first 20 and a toast is
        // shown.
        if (s.length() > 20) {
            activity.showToast("最多只能输入20个字哦！");
            activity.signatureEdit.setText(s.subSequence(0, 20));
            activity.signatureEdit.setSelection(activity.signatureEdit.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The remaining count is clamped at zero, e.g. 14 characters show 6 left and 23 show 0.
        int can = 20 - s.length();
        String cnt = "剩余" + (can < 0 ? 0 : can) + "个字";
        textView.setText(cnt);
    }
}
