/*
 * Click handler that only calls activity.unsubscribeAll. Nothing is saved and the activity is not
 * closed here.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final AddMemberActivity activity;

    SubmitClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.unsubscribeAll();
    }
}
