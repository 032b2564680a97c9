/*
 * When a dialog is dismissed, reruns the fragment's charge search, using a name taken from the
 * stored statistics data according to the type given at construction.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

import com.lormevio.accounting.data.StatisticsData;

class AccountFragmentDismissListener implements DialogInterface.OnDismissListener {
    final int type;
    final StatisticsData data;
    final AccountFragment fragment;

    AccountFragmentDismissListener(AccountFragment fragment, int type, StatisticsData data) {
        this.fragment = fragment;
        this.type = type;
        this.data = data;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Type 0 searches by the current name and type 1 by the previous name; any other value
        // falls back to the label.
        if (type == 0) {
            fragment.searchCharges(data.getCurrentName());
        } else if (type == 1) {
            fragment.searchCharges(data.getPreviousName());
        } else {
            fragment.searchCharges(data.getLabel());
        }
    }
}
