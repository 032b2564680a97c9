/*
 * Second step of account deletion: takes the FundAccount emitted by the adapter's lookup by name
 * and hands it to the adapter to delete from the store.
 */
package com.lormevio.accounting.adapter;

import com.lormevio.accounting.db.FundAccount;

import rx.functions.Action1;

class DeleteFundAccountAction implements Action1 {
    final FundAccountAdapter adapter;

    DeleteFundAccountAction(FundAccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void call(Object o) {
        deleteFromAdapter((FundAccount) o);
    }

    public void deleteFromAdapter(FundAccount account) {
        adapter.deleteFundAccount(account);
    }
}
