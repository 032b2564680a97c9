package com.lormevio.accounting.ledger;

import android.view.View;

/**
 * Opens the lock-password setup screen, then closes the gesture dialog.
 */
class LockPwdClickListener implements View.OnClickListener {
    private final MineFragment fragment;

    LockPwdClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(LockPwdActivity.createNewSetIntent(fragment.getActivity()));
        fragment.gestureDialog.dismiss();
    }
}
