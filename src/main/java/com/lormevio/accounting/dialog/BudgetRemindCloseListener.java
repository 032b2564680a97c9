/*
 * Dismisses the given budget reminder dialog when its close control is clicked.
 */
package com.lormevio.accounting.dialog;

import android.view.View;

class BudgetRemindCloseListener implements View.OnClickListener {

    final BudgetRemindDialog dialog;

    BudgetRemindCloseListener(BudgetRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
