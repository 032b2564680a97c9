/*
 * Action for the not-logged-in snackbar. It opens LoginActivity, reaching the add-record activity
 * through the owning UnloggedWarningSubscriber.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.view.View;

class LoginSnackbarClickListener implements View.OnClickListener {
    final UnloggedWarningSubscriber owner;

    LoginSnackbarClickListener(UnloggedWarningSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent loginIntent = new Intent(owner.activity, LoginActivity.class);
        owner.activity.startActivity(loginIntent);
    }
}
