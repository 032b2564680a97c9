/*
 * Confirms the category choice: the adapter's selected UserBill is returned to the caller as the
 * "USER_BILL" extra with RESULT_OK, and the activity finishes.
 */
package com.lormevio.accounting.ledger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormevio.accounting.db.UserBill;

class ChargeCategoryConfirmClickListener implements View.OnClickListener {
    final ChargeCategoryActivity activity;

    ChargeCategoryConfirmClickListener(ChargeCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserBill ubill = activity.adapter.getSelectedBill();
        Intent data = new Intent();
        // The putExtra overload accepted here requires UserBill to be Serializable or Parcelable.
        data.putExtra("USER_BILL", ubill);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
