/*
 * Receives the parent fund account loaded for the screen. A null parent is logged and the activity
 * is closed. Otherwise showParentAccount displays the parent.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.util.Logger;

class FundAccountLoadAction2 implements rx.functions.Action1<FundAccount> {
    final AddFundAccountActivity activity;

    FundAccountLoadAction2(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(FundAccount fundAccount) {
        this.onAccountLoaded(fundAccount);
    }

    public void onAccountLoaded(FundAccount parent) {
        if (parent == null) {
            (new Logger()).d("无父账户数据，数据库未初始化？");
            activity.finish();
        } else {
            activity.showParentAccount(parent);
        }
    }
}
