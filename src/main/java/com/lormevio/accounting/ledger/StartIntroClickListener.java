/*
 * On click, saves "1" under the INTRO_VERSION_03 key through AppUtils.saveString, clears the
 * activity's showIntro field, then calls startMainActivity(false).
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class StartIntroClickListener implements View.OnClickListener {
    final StartActivity activity;

    StartIntroClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.saveString(activity, "INTRO_VERSION_03", "1");
        activity.showIntro = false;
        activity.startMainActivity(false);
    }
}
