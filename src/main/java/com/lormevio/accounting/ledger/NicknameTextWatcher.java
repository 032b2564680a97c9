/*
 * Watches the nickname field, strips characters AppUtils.isValidXmlChar rejects, cuts the text to
 * 10 characters and shows how many remain in a separate counter view.
 */
package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.TextView;

import com.lormevio.accounting.util.AppUtils;

class NicknameTextWatcher implements TextWatcher {
    final UserCenterActivity activity;
    final TextView textView;

    NicknameTextWatcher(UserCenterActivity activity, TextView textView) {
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
            activity.nameEdit.setText(ssb);
            activity.nameEdit.setSelection(activity.nameEdit.length());
        }

        // The limit is checked on s, e.g. 12 characters are cut to the first 10 and a toast is
        // shown.
        if (s.length() > 10) {
            activity.showToast("最多只能输入10个字哦！");
            activity.nameEdit.setText(s.subSequence(0, 10));
            activity.nameEdit.setSelection(activity.nameEdit.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The remaining count is clamped at zero, e.g. 7 characters show 3 left and 13 show 0.
        int can = 10 - s.length();
        String cnt = "剩余" + (can < 0 ? 0 : can) + "个字";
        textView.setText(cnt);
    }
}
