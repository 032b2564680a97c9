/*
 * Turns a fixed list of Budget records into an Rx stream: when subscribed, it pushes each element
 * to the subscriber in list order and then signals completion.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.Budget;

import java.util.List;

class BudgetListEmitter implements rx.Observable.OnSubscribe {
    final BudgetListMapper owner;
    final List budgets;
    BudgetListEmitter(BudgetListMapper stringBudgetListMapper, List budgetList) {
        this.owner = stringBudgetListMapper;
        this.budgets = budgetList;
    }

    @Override
    public void call(Object o) {
        emitBudgets((Subscriber<? super Budget>) o);
    }

    /**
     * An empty list sends no items and completes at once; each subscription replays the whole
     * list.
     */
    public void emitBudgets(Subscriber<? super Budget> subscriber) {
        for (Budget budget : (List<Budget>)budgets) {
            subscriber.onNext(budget);
        }
        subscriber.onCompleted();
    }
}
