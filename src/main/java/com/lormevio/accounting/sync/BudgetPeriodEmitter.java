package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.util.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Emits one new budget per period between the budget's end date and today, all with times cleared.
 */
class BudgetPeriodEmitter implements rx.Observable.OnSubscribe {

    final BudgetPeriodExpander parent;

    final Budget budget;

    BudgetPeriodEmitter(BudgetPeriodExpander parent, Budget budget) {
        this.parent = parent;
        this.budget = budget;
    }

    @Override
    public void call(Object o) {
        emitPeriods((Subscriber<? super AutoBillGenerator.BudgetDate>) o);
    }

    public void emitPeriods(Subscriber<? super AutoBillGenerator.BudgetDate> subscriber) {
        Budget budget = this.budget;
        int type = budget.getType(); //根据预算周期的类型计算续用预算日期

        final Calendar currentCal = Calendar.getInstance();
        AppUtils.clearTime(currentCal); //清掉当前时间的时分秒

        final Date current = currentCal.getTime();

        Calendar endDateCal = Calendar.getInstance();
        endDateCal.setTime(budget.getEndDate());
        AppUtils.clearTime(endDateCal); //清掉预算结束日期的时分秒

        Date endDate = endDateCal.getTime();
        final boolean isLastDayOfMonth = (budget.getIsLastDay() == 1);
        // Nothing is emitted unless the end date is strictly before today; ending today means no
        // renewal.
        if (endDate.getTime() < current.getTime()) { //已经过了预算结束日期,重新开始续用预算
            if (type == 0) { //按周预算
                while (endDate.getTime() < current.getTime()) { //连续续用预算
                    //下个周期
                    endDateCal.setTime(endDate);
                    // Adding 7 days and then stepping back 6 gives a new period that starts the
                    // day after the old end and lasts seven days. Example: old end Mon 1st, new
                    // end Mon 8th, new start Tue 2nd.
                    endDateCal.add(Calendar.DAY_OF_MONTH, 7);
                    endDate = endDateCal.getTime();

                    //计算出开始日期
                    endDateCal.add(Calendar.DAY_OF_MONTH, -6);
                    // endDateCal now holds the start date. The next loop pass resets it from
                    // endDate.
                    Date startDate = endDateCal.getTime();

                    Budget cellBudget = new Budget();
                    cellBudget.setUser(budget.getUser());
                    cellBudget.setBudgetMoney(budget.getBudgetMoney());
                    cellBudget.setRemindMoney(budget.getRemindMoney());
                    cellBudget.setBillType(budget.getBillType());
                    cellBudget.setType(0);
                    // Each generated period gets a fresh random id, so repeated runs create
                    // separate rows.
                    cellBudget.setBudgetId(UUID.randomUUID().toString());
                    cellBudget.setBooksType(budget.getBooksType());
                    subscriber.onNext(new AutoBillGenerator.BudgetDate(cellBudget, startDate));
                }
            } else if (type == 1) { //按月预算，开始日期和结束日期差一天,另外考虑最后一天
                while (endDate.getTime() < current.getTime()) { //连续续用预算

                    //下个周期
                    endDateCal.setTime(endDate);
                    //计算出开始日期
                    // The start is the day after the previous end, and the end one month on less
                    // a day, as AddFixedDateBudget stores it. Example: end Jan 31, so start Feb 1.
                    endDateCal.add(Calendar.DAY_OF_MONTH, 1);
                    Date startDate = endDateCal.getTime();
                    endDateCal.add(Calendar.MONTH, 1);
                    endDateCal.add(Calendar.DAY_OF_MONTH, -1);
                    // With isLastDay set, the end goes to the month's last day; a start on the
                    // 1st already ends there.
                    if (isLastDayOfMonth) { //如果最后一天，取月底最后一天
                        endDateCal.set(Calendar.DAY_OF_MONTH, endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                    endDate = endDateCal.getTime();

                    Budget cellBudget = new Budget();
                    cellBudget.setUser(budget.getUser());
                    cellBudget.setBudgetMoney(budget.getBudgetMoney());
                    cellBudget.setRemindMoney(budget.getRemindMoney());
                    cellBudget.setBillType(budget.getBillType());
                    cellBudget.setType(1);
                    cellBudget.setBudgetId(UUID.randomUUID().toString());
                    cellBudget.setBooksType(budget.getBooksType());
                    subscriber.onNext(new AutoBillGenerator.BudgetDate(cellBudget, startDate));
                }
            } else { //按年预算，开始日期和结束日期差一天,另外考虑最后一天
                while (endDate.getTime() < current.getTime()) { //连续续用预算

                    //下个周期
                    endDateCal.setTime(endDate);

                    //计算出开始日期
                    // The start is the day after the previous end, and the end one year on less a
                    // day, as AddFixedDateBudget stores it, so a February end stays at February's
                    // last day. Example: end 2027-02-28, so start 2027-03-01, end 2028-02-29.
                    endDateCal.add(Calendar.DAY_OF_MONTH, 1);
                    Date startDate = endDateCal.getTime();
                    endDateCal.add(Calendar.YEAR, 1);
                    endDateCal.add(Calendar.DAY_OF_YEAR, -1);
                    endDate = endDateCal.getTime();

                    Budget cellBudget = new Budget();
                    cellBudget.setUser(budget.getUser());
                    cellBudget.setBudgetMoney(budget.getBudgetMoney());
                    cellBudget.setRemindMoney(budget.getRemindMoney());
                    cellBudget.setBillType(budget.getBillType());
                    cellBudget.setType(2);
                    cellBudget.setBudgetId(UUID.randomUUID().toString());
                    cellBudget.setBooksType(budget.getBooksType());
                    subscriber.onNext(new AutoBillGenerator.BudgetDate(cellBudget, startDate));
                }
            }
        }
        // Completes after the last period, or at once if nothing has expired.
        subscriber.onCompleted();
    }
}
