/*
 * Handles a pick in the fund account list. The last row opens account creation. Any other row
 * becomes the selection, is reported to the dialog's listener and is saved as the last chosen
 * fund, and then the dialog closes.
 */
package com.lormevio.accounting.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.util.AppUtils;

class FundPickerItemClickListener implements AdapterView.OnItemClickListener {

    final FundAccountDialog dialog;

    FundPickerItemClickListener(FundAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The final position is the add row, so with 4 items, position 3 opens account creation.
        if (position == dialog.adapter.getItemCount() - 1) {
            dialog.openAddAccount();
        } else {
            dialog.adapter.setSelected(position);
            FundAccount account = dialog.adapter.getSelectedAccount();
            if (dialog.listener != null) dialog.listener.onAccountSelected(account);
            if(account!=null){
                // Only a non-null selection is saved, under the SP_KEY_LAST_CHOOSE_FUND_ID key.
                AppUtils.saveString(dialog.getContext(),"SP_KEY_LAST_CHOOSE_FUND_ID",account.getFundId());
            }
            dialog.dismiss();
        }
    }
}
