/*
 * Receives a budget from the save check and decides whether activity.persistBudget may run,
 * allowing one budget per type. A non-zero savedBudgetMoney, savedRemindMoney or savedRatio marks
 * an existing budget of type 0, 1 or 2, and the toasts name these as weekly, monthly and yearly.
 * On completion it schedules the app's delayed task, and on error it shows a failure toast.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Budget;

class BudgetSaveSubscriber extends rx.Subscriber<Budget> {
    final AddBudgetActivity activity;

    BudgetSaveSubscriber(AddBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Budget budget) {
        this.validateBudget(budget);
    }

    @Override
    public void onCompleted() {
        JZApp.scheduleDelayedTask();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("添加失败");
    }

    /**
     * operationType 0 adds a budget. Each check also tests the type, so only the branch for
     * activity.budget's type acts: a non-zero saved value for that type blocks with a toast, and a
     * zero value persists. For example, adding type 1 while savedRemindMoney is 200 only shows the
     * toast.
     */
    public void validateBudget(Budget budget) {
        if (activity.budget.getOperationType() == 0) {
            if (activity.savedBudgetMoney != 0.0D && activity.budget.getType() == 0) {
                activity.showToast("每周只能添加一条预算哦!");
            } else {
                if (activity.savedBudgetMoney == 0.0D && activity.budget.getType() == 0) {
                    activity.persistBudget();
                }

                if (activity.savedRemindMoney != 0.0D && activity.budget.getType() == 1) {
                    activity.showToast("每月只能添加一条预算哦!");
                } else {
                    if (activity.savedRemindMoney == 0.0D && activity.budget.getType() == 1) {
                        activity.persistBudget();
                    }

                    if (activity.savedRatio != 0.0D && activity.budget.getType() == 2) {
                        activity.showToast("每年只能添加一条预算哦!");
                    } else if (activity.savedRatio == 0.0D && activity.budget.getType() == 2) {
                        activity.persistBudget();
                    }
                }
            }
        } else if (activity.budget.getOperationType() == 1) {
            int savedType = budget.getType();
            int newType = activity.budget.getType();
            if (savedType != newType) {
                if (savedType == 0) {
                    if (newType == 1 && activity.savedRemindMoney != 0.0D) {
                        activity.showToast("每月只能添加一条预算哦!");
                        return;
                    }

                    if (newType == 2 && activity.savedRatio != 0.0D) {
                        activity.showToast("每年只能添加一条预算哦!");
                        return;
                    }
                } else if (savedType == 1) {
                    if (newType == 0 && activity.savedBudgetMoney != 0.0D) {
                        activity.showToast("每周只能添加一条预算哦!");
                        return;
                    }

                    if (newType == 2 && activity.savedRatio != 0.0D) {
                        activity.showToast("每年只能添加一条预算哦!");
                        return;
                    }
                } else if (savedType == 2) {
                    if (newType == 0 && activity.savedBudgetMoney != 0.0D) {
                        activity.showToast("每周只能添加一条预算哦!");
                        return;
                    }

                    if (newType == 1 && activity.savedRemindMoney != 0.0D) {
                        activity.showToast("每月只能添加一条预算哦!");
                        return;
                    }
                }
            }

            activity.persistBudget();
        }
    }
}
