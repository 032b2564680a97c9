/*
 * Watches the category name field and cuts it back whenever it grows past 4 characters.
 */
package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Caps a custom category name at 4 characters by truncating it and warning the user.
 */
class TypeNameWatcher implements TextWatcher {
    final AddUserBillActivity activity;
    final EditText editText;

    TypeNameWatcher(AddUserBillActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText fires this callback again with exactly 4 characters, which no longer passes the
        // check, so the cut happens once. For example, "abcde" becomes "abcd".
        if (s.length() > 4) {
            editText.setText(s.subSequence(0, 4));
            // setText moves the cursor back to the start, so it is put after the fourth character
            // again.
            editText.setSelection(4);
            activity.showToast("不能超过4个字哦");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
