/*
 * Keeps the watched amount to at most two decimal places and drops a leading zero that has no
 * effect as the user types; edits are written back to the captured EditText or to the Editable.
 */
package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class AmountTextWatcher2 implements TextWatcher {
    final AddFundAccountActivity activity;
    final EditText text;

    AmountTextWatcher2(AddFundAccountActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        if (text.contains(".")) {
            int indexPoint = text.indexOf(".");
            // Cuts off any digits after the second decimal: for "12.345" the point is at 2 and
            // 2+3=5 < 6, so the text becomes "12.34" with the cursor at its end. setText re-enters
            // this watcher, but the shorter text passes the check, so the calls stop.
            if (indexPoint + 3 < text.length()) {
                String calculate = text.substring(0, indexPoint + 3);
                this.text.setText(calculate);
                this.text.setSelection(calculate.length());
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // A leading zero before a digit 1-9 is dropped ("05" becomes "5"). A second zero collapses
        // the text to "0" ("007" becomes "0"). "0." is left alone so that values like "0.5" can be
        // typed.
        if (text.startsWith("0") && text.length() >= 2) {
            char d = text.charAt(1);
            if (d != '.') {
                if (d >= '1' && d <= '9') {
                    s.replace(0, s.length(), text.substring(1));
                } else if (d == '0') {
                    s.replace(0, s.length(), text.substring(0, 1));
                }
            }
        }

    }
}
