package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Copies the amount typed into the in field to the out field, since a transfer moves one sum.
 */
class FundTransferInMoneyWatcher implements TextWatcher {
    final FundTransferActivity activity;
    final EditText outMoney;

    FundTransferInMoneyWatcher(FundTransferActivity activity, EditText outMoney) {
        this.activity = activity;
        this.outMoney = outMoney;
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
        if (!s.toString().equals(outMoney.getText().toString())) {
            outMoney.setText(s.toString());
            outMoney.setSelection(outMoney.length());
        }
    }
}
