/*
 * Rx mapping step that turns a list of TitledCountData periods into an Observable of
 * BudgetSpendData lists, by calling BudgetDao.getSpendData with the application context and the
 * activity's user.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.TitledCountData;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class BudgetLoadFunc implements Func1 {
    final BudgetActivity activity;
    final BudgetDao budgetLoader;

    BudgetLoadFunc(BudgetActivity activity, BudgetDao budgetLoader) {
        this.activity = activity;
        this.budgetLoader = budgetLoader;
    }

    @Override
    public Object call(Object o) {
        return loadBudgets((List<TitledCountData>) o);
    }

    /**
     * activity.user is read each time a list arrives, not when the function is built, so the user
     * at emission time is the one used.
     */
    public Observable<List<BudgetSpendData>> loadBudgets(List<TitledCountData> periods) {
        return budgetLoader.getSpendData(activity.getApplicationContext(), activity.user, periods);
    }
}
