/*
 * Starts the add-bill activity for the owning adapter's type with request code 53, so the result
 * returns to the activity hosting the adapter. The adapter's context must be an Activity, or the
 * cast throws.
 */
package com.lormevio.accounting.adapter;

import android.app.Activity;
import android.view.View;

import com.lormevio.accounting.ledger.AddUserBillActivity;

class AddBillClickListener implements android.view.View.OnClickListener {
    final BillTypeAdapter adapter;

    AddBillClickListener(BillTypeAdapter owner) {
        this.adapter = owner;
    }
    @Override
    public void onClick(View v) {
        ((Activity) adapter.context).startActivityForResult(AddUserBillActivity.newIntent(adapter.context, adapter.type), 53);
    }
}
