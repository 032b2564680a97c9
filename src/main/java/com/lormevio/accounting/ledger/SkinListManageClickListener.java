/*
 * Click handler on the skin list screen that opens SkinManageActivity with an explicit intent and
 * does not finish the current activity.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.view.View;

class SkinListManageClickListener implements View.OnClickListener {
    final SkinListActivity activity;

    SkinListManageClickListener(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SkinManageActivity.class));
    }
}
