/*
 * Receives loaded statistics for the account fragment and passes them to it, first refreshing the
 * budget text and then checking whether the budget has been exceeded.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.StatisticsData;

import rx.functions.Action1;

class AccountDataAction implements Action1
{
    final AccountFragment fragment;

    AccountDataAction(AccountFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o)
    {
        onAccountDataLoaded((StatisticsData) o);
    }

    public void onAccountDataLoaded(StatisticsData data)
    {
        fragment.updateBudgetText(data);
        fragment.checkBudgetExceeded(data);
    }
}
