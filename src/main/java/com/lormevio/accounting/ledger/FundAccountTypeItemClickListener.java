/*
 * Lets the user pick a fund account from the list, returns it to the calling screen as the
 * activity result, then closes.
 */
package com.lormevio.accounting.ledger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lormevio.accounting.db.FundAccount;

class FundAccountTypeItemClickListener implements AdapterView.OnItemClickListener {
    final FundAccountTypeActivity activity;

    FundAccountTypeItemClickListener(FundAccountTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position must be stored first, because the selected account is read back from the
        // adapter rather than taken from the click arguments.
        activity.accountAdapter.setSelectedPosition(position);
        final FundAccount fundAccount = activity.accountAdapter.getSelectedAccount();
        // The chosen account is sent back under this extra key together with RESULT_OK.
        Intent result = new Intent().putExtra("PARAM_SELECTED_FUND_ACCOUNT", fundAccount);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

}
