/*
 * Shows the available money as the amount field's hint with two decimals, clears any typed amount
 * and shows the current account's parent again.
 */
package com.lormevio.accounting.ledger;

import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

import java.util.Locale;

class MoneyHintAction implements rx.functions.Action1<Double> {
    final AddFundAccountActivity activity;

    MoneyHintAction(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(Double aDouble) {
        this.showHint(aDouble);
    }

    public void showHint(Double availableMoney) {
        EditText amountEdit = (EditText) ViewCache.findCachedView(activity.rootView, R.id.account_money);
        // Locale.CHINA keeps a point as the decimal separator, so 12.5 shows as "12.50" whatever
        // the device locale is.
        amountEdit.setHint(String.format(Locale.CHINA, "%.2f", availableMoney));
        amountEdit.setText("");
        activity.showParentAccount(activity.fundAccount.getParent());
    }
}
