package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the recurring-bill amount to at most two decimal places, like AmountTextWatcher2 does for
 * fund accounts.
 */
class AmountTextWatcher implements TextWatcher {
    final AddAutoAccountActivity activity;

    AmountTextWatcher(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        int indexPoint = text.indexOf(".");
        // "3.456" becomes "3.45".
        if (indexPoint >= 0 && indexPoint + 3 < text.length()) {
            String calculate = text.substring(0, indexPoint + 3);
            // setText runs this watcher again with the shortened text, which is now within the
            // limit, and the cursor moves to the end.
            activity.moneyEdit.setText(calculate);
            activity.moneyEdit.setSelection(calculate.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Drops a leading zero before a digit ("05" becomes "5"); "0." is left unchanged.
        if (text.length() >= 2 && text.charAt(0) == '0' && text.charAt(1) != '.') {
            // The replace runs this watcher again, so "005" becomes "05" and then "5".
            s.replace(0, s.length(), text.substring(1));
        }
    }
}
