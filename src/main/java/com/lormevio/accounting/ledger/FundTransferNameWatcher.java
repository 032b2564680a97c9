/*
 * Caps the watched text field at 15 characters by trimming longer text as it changes and warning
 * the user.
 */
package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FundTransferNameWatcher implements TextWatcher {
    final FundTransferActivity activity;
    final EditText editText;

    FundTransferNameWatcher(FundTransferActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 限制最多文字个数
        int selectionStart = s.length();
        // A 16-character entry keeps its first 15 characters. Calling setText triggers this
        // watcher again, but the new length of 15 fails the check, so it does not loop. Length
        // counts UTF-16 units.
        if (selectionStart > 15) {
            // 截取文字
            s = s.subSequence(0, 15);
            // After setText, the next line places the cursor at the end of the trimmed text,
            // position 15.
            editText.setText(s);
            // 移动光标
            editText.setSelection(s.length());
            // 提示
            activity.showToast("不能超过15个字哦");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
