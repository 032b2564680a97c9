/*
 * Shows a toast through the application context when loading statistics fails; the error itself is
 * not read.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

class FormsStatsErrorAction implements rx.functions.Action1 {
    final FormsFragment fragment;

    FormsStatsErrorAction(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        Throwable error = (Throwable) o;
        showStatsError(error);
    }

    public void showStatsError(Throwable error) {
        Toast.makeText(fragment.getContext().getApplicationContext(), "统计数据失败", Toast.LENGTH_SHORT).show();
    }
}
