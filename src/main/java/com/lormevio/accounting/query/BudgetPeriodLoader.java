/*
 * Builds three date ranges, for the week, month and year containing today, and emits them as a
 * list in that order. It first computes the calendar ranges. It then queries the user's budgets in
 * the current books that cover today. A budget of itype 0, 1 or 2 replaces the computed range at
 * the same position with its own csdate and cedate. BudgetSpendLoader reads a list of this shape
 * by position, taking title as the start and subtitle as the end.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.data.TitledCountData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BudgetPeriodLoader implements Observable.OnSubscribe {

    final BudgetServiceImpl budgetService;
    final Context context;
    final User user;

    BudgetPeriodLoader(final BudgetServiceImpl budgetService, final Context context, final User user) {
        this.budgetService = budgetService;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadPeriods((Subscriber<? super List<TitledCountData>>) o);
    }

    public void loadPeriods(Subscriber<? super List<TitledCountData>> subscriber) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<TitledCountData> data = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // 回到本周一
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7, so (d + 5) % 7 counts days since Monday.
        // Wednesday 4 gives 9 % 7 = 2, Monday 2 gives 0 and Sunday 1 gives 6.
        weekDay = (weekDay + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -weekDay);
        String weekStartDate = dateFormat.format(calendar.getTime());
        // Six days after Monday is Sunday, the last day of the week range.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String weekEndDate = dateFormat.format(calendar.getTime());
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        String monthStartDate = dateFormat.format(monthCalendar.getTime());
        // Moving from the first of the month to the first of the next, then back one day, gives
        // the last day. For example, 1 March becomes 1 April, then 31 March.
        monthCalendar.add(Calendar.MONTH, 1);
        monthCalendar.add(Calendar.DAY_OF_MONTH, -1);
        String monthEndDate = dateFormat.format(monthCalendar.getTime());
        Calendar yearCalendar = Calendar.getInstance();
        yearCalendar.set(Calendar.DAY_OF_YEAR, 1);
        String yearStartDate = dateFormat.format(yearCalendar.getTime());
        // The year uses the same step: 1 January, then 1 January of next year, then back one day
        // to 31 December.
        yearCalendar.add(Calendar.YEAR, 1);
        yearCalendar.add(Calendar.DAY_OF_YEAR, -1);
        String yeatEndDate = dateFormat.format(yearCalendar.getTime());
        Date date = Calendar.getInstance().getTime();
        String today = dateFormat.format(date);
        try {
            com.j256.ormlite.dao.GenericRawResults results = DBHelper.getInstance(context).getBudgetDao().queryRaw("select csdate, cedate, itype from bk_user_budget where cuserid=? and cbooksid=? and ( (csdate <= ? and cedate>= ? and itype=0) or (csdate <= ? and cedate >= ? and itype=1) or (csdate <= ? and cedate >= ? and itype=2)) and operatortype != 2", user.getUserId(), user.getBooksType().getBooksId(), today, today, today, today, today, today);
            // The computed fallbacks all carry count 0, whereas budget-backed ranges below carry
            // their itype 0, 1 or 2.
            TitledCountData weekData = new TitledCountData(weekStartDate, weekEndDate, 0);
            TitledCountData monthData = new TitledCountData(monthStartDate, monthEndDate, 0);
            TitledCountData yearData = new TitledCountData(yearStartDate, yeatEndDate, 0);
            TitledCountData realWeekData = null;
            TitledCountData realMonthData = null;
            TitledCountData realYearData = null;
            // If several covering budgets share a type, the last row read replaces the earlier
            // ones. Any itype other than 0 or 1 fills the year position.
            for (String[] ls : (List<String[]>) results.getResults()) {
                int type = Integer.valueOf(ls[2]);
                if (type == 0) {
                    realWeekData = new TitledCountData(ls[0], ls[1], 0);
                } else if (type == 1) {
                    realMonthData = new TitledCountData(ls[0], ls[1], 1);
                } else {
                    realYearData = new TitledCountData(ls[0], ls[1], 2);
                }
            }
            // The list always holds three entries in week, month, year order, whether or not
            // budgets were found.
            data.add((realWeekData == null ? weekData : realWeekData));
            data.add((realMonthData == null ? monthData : realMonthData));
            data.add((realYearData == null ? yearData : realYearData));
            results.close();
            subscriber.onNext(data);
        } catch (SQLException e) {
            budgetService.logger.d("getBudgetMoney failed ->", e);
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }
}
