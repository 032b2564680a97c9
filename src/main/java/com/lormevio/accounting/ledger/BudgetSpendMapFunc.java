/*
 * Rx flatMap step for the account screen. It maps a list of titled counts to the
 * budget-versus-spend stream returned by BudgetDao.getSpendData, passing along the fragment's
 * context and JZApp's current user.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.TitledCountData;
import rx.Observable;
import rx.functions.Func1;

import java.util.List;

class BudgetSpendMapFunc implements Func1<List<TitledCountData>, Observable<List<BudgetSpendData>>> {

    final AccountFragment fragment;
    final BudgetDao service;

    BudgetSpendMapFunc(AccountFragment fragment, BudgetDao service) {
        this.fragment = fragment;
        this.service = service;
    }

    @Override
    public Observable<List<BudgetSpendData>> call(List<TitledCountData> budgetSpend) {
        return loadBudgetSpend(budgetSpend);
    }

    public Observable<List<BudgetSpendData>> loadBudgetSpend(List<TitledCountData> data) {
        return service.getSpendData(fragment.getContext(), JZApp.fetchCurrentUser(), data);
    }
}
