package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Copies the amount typed into the out field to the in field, since a transfer moves one sum.
 */
class FundTransferOutMoneyWatcher implements TextWatcher {
    final FundTransferActivity activity;
    final EditText inMoney;

    FundTransferOutMoneyWatcher(FundTransferActivity activity, EditText inMoney) {
        this.activity = activity;
        this.inMoney = inMoney;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Equal text is not set again, so the two watchers do not call each other forever.
        if (!s.toString().equals(inMoney.getText().toString())) {
            inMoney.setText(s.toString());
            inMoney.setSelection(inMoney.length());
        }
    }
}
