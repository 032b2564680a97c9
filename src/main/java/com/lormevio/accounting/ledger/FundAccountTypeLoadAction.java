package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.FundAccount;

import java.util.List;

/**
 * Binds the loaded accounts and then preselects the account whose ID came in
 * PARAM_DEF_PACCOUNT_ID.
 */
class FundAccountTypeLoadAction implements rx.functions.Action1<List<FundAccount>> {
    final FundAccountTypeActivity activity;

    FundAccountTypeLoadAction(FundAccountTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<FundAccount> fundAccounts) {
        // 绑定数据
        activity.accountAdapter.setItems(fundAccounts, false);
        // 选择默认项
        String fundAccountID = activity.getIntent().getStringExtra("PARAM_DEF_PACCOUNT_ID");
        // Must run after setItems so the ID can be matched against the new list; the ID may be null
        // when no extra was passed.
        activity.accountAdapter.selectByFundId(fundAccountID);
    }

}
