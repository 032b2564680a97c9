/*
 * Receives the loaded fund accounts for the fund screen, sums their balances into the fragment,
 * and hands the list to the adapter.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SortableItemData;

import java.util.List;

class FundFragmentAccountsSubscriber extends rx.Subscriber<List<SortableItemData>> {
    final FundFragment fragment;

    FundFragmentAccountsSubscriber(FundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Failures are only logged; the list and the total keep their previous values.
        fragment.logger.logError("loadFundAccounts failed!", e);
    }

    @Override
    public void onNext(List<SortableItemData> sortableItemDataList) {
        // Sums every balance, so 100.0 and -20.5 give 79.5, and an empty list gives 0.0.
        double total = 0.0;
        for (SortableItemData item : sortableItemDataList) {
            total = item.getBalance() + total;
        }
        fragment.totalMoney = total;
        fragment.updateMoneyVisibility();
        fragment.accountAdapter.setAccounts(sortableItemDataList, false);
        // 首次加载时播放列表动画
        if (!fragment.pendingRefresh && !fragment.animationDisabled && !fragment.layoutAnimated) {
            // The animation is not repeated while layoutAnimated stays true. A reload triggered by
            // a FundAccountPosition event sets pendingRefresh, and that also skips it.
            fragment.accountList.scheduleLayoutAnimation();
            fragment.layoutAnimated = true;
        }
    }

}
