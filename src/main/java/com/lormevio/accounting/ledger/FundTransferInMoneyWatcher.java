package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Copies the amount typed into one money field (here the in field) to the other, since a transfer
 * moves one sum.
 */
class FundTransferInMoneyWatcher implements TextWatcher {
    final FundTransferActivity activity;
    final EditText otherMoney;

    FundTransferInMoneyWatcher(FundTransferActivity activity, EditText otherMoney) {
        this.activity = activity;
        this.otherMoney = otherMoney;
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
        if (!s.toString().equals(otherMoney.getText().toString())) {
            // This setText fires the other field's watcher, which then finds equal text and stops.
            otherMoney.setText(s.toString());
            // setText leaves the cursor at the start; this moves it to the end of the copied
            // amount.
            otherMoney.setSelection(otherMoney.length());
        }
    }
}
