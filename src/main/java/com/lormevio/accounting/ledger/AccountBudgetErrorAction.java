/*
 * Shows a short error toast in the fragment's context when the budget and spending data fails to
 * load; the Throwable is cast and passed on but not read.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

class AccountBudgetErrorAction implements rx.functions.Action1 {
    final AccountFragment fragment;

    AccountBudgetErrorAction(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        Throwable error = (Throwable) o;
        showBudgetError(error);
    }

    public void showBudgetError(Throwable t) {
        Toast.makeText(fragment.getContext(), "读取预算支出数据失败", Toast.LENGTH_SHORT).show();
    }
}
