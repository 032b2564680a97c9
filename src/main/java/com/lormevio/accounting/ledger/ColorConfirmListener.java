/*
 * Returns the colour picked in the adapter to the screen that opened this one, under the extra key
 * shown, then closes.
 */
package com.lormevio.accounting.ledger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormevio.accounting.adapter.ColorAdapter;

class ColorConfirmListener implements View.OnClickListener {
    final FundAccountColorActivity activity;
    final ColorAdapter adapter;

    ColorConfirmListener(FundAccountColorActivity activity, ColorAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent().putExtra("PARAM_ACCOUNT_MONEY", adapter.getSelectedColor());
        // The result is set before finish so the caller receives RESULT_OK together with the
        // intent.
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
