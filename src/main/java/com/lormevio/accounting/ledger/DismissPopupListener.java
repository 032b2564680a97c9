package com.lormevio.accounting.ledger;

import android.view.View;

/**
 * Closes the gesture dialog.
 */
class DismissPopupListener implements View.OnClickListener {
    private final MineFragment fragment;

    DismissPopupListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.gestureDialog.dismiss();
    }
}
