/*
 * Records an analytics event and opens the account editor with the activity's current account.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.view.View;

class FundEditClickListener implements View.OnClickListener {
    final FundAccountDetailActivity activity;

    FundEditClickListener(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "fund_edit", "资金详情-编辑");
        Intent i = AddFundAccountActivity.newIntent(activity, activity.account);
        activity.startActivity(i);
    }
}
