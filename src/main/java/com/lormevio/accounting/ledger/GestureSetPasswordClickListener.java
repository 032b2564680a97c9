/*
 * Click listener on the gesture screen that starts LockPwdActivity with the intent from its
 * createChangeIntent factory.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

class GestureSetPasswordClickListener implements View.OnClickListener {

    final GestureActivity activity;

    GestureSetPasswordClickListener(GestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(LockPwdActivity.createChangeIntent(activity));
    }
}
