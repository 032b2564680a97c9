/*
 * Caps the fund account dialog's view height at the dialog's maxHeight once the view's laid-out
 * height is known.
 */
package com.lormevio.accounting.dialog;

import android.view.ViewGroup;

class FundPickerHeightAdjuster implements Runnable {

    final FundAccountDialog dialog;

    FundPickerHeightAdjuster(FundAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        int height = dialog.dialogView.getHeight();
        // This only shrinks the view: with a maxHeight of 600, a view 900 pixels tall is set to
        // 600, and a view 400 pixels tall is left alone.
        if (height > dialog.maxHeight) {
            ViewGroup.LayoutParams params = dialog.dialogView.getLayoutParams();
            params.height = dialog.maxHeight;
            dialog.dialogView.setLayoutParams(params);
        }
    }
}
