package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;

import com.lormevio.accounting.util.AppUtils;

/**
 * Shared by the name and memo fields: characters rejected by isValidXmlChar (emoji) are removed.
 */
class AccountTextWatcher implements TextWatcher {
    final AddFundAccountActivity activity;

    AccountTextWatcher(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isInvalidChar = false;
        // Walks backwards so deleting a char does not shift the ones still to be checked.
        for (int i = s.length() - 1; i >= 0; i--) {
            // Deleting inside afterTextChanged runs this watcher again on the shortened text, so i
            // can point past the end by the time the outer loop reaches it.
            if (i < s.length() && !AppUtils.isValidXmlChar(s.charAt(i))) {
                s.delete(i, i + 1);
                isInvalidChar = true;
            }
        }
        // One toast per pass, however many characters were removed.
        if (isInvalidChar) {
            activity.showToast2("不支持输入表情哦！");
        }
    }
}
