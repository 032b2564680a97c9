package com.lormevio.accounting.ledger;

import android.widget.Toast;

/**
 * Shows a toast when income and expense data fail to load.
 */
class IncomeLoadErrorAction implements rx.functions.Action1<Throwable> {
    private final AccountFragment fragment;

    IncomeLoadErrorAction(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        Toast.makeText(fragment.getContext(), "读取收入支出数据失败", Toast.LENGTH_SHORT).show();
    }
}
