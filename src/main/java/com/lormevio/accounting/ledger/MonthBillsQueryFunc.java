/*
 * Maps one {year, month} pair to an Observable of the strings that the charge report DAO returns
 * for that period, limited to the user's current book. It uses the context and user fixed at
 * construction.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class MonthBillsQueryFunc implements Func1
{
    final DataExportSegmentPickActivity activity;
    final com.lormevio.accounting.dao.ChargeReportDao chargeDataSource;
    final Context context;
    final User user;

    MonthBillsQueryFunc(DataExportSegmentPickActivity activity, com.lormevio.accounting.dao.ChargeReportDao chargeDataSource, Context context, User user)
    {
        this.activity = activity;
        this.chargeDataSource = chargeDataSource;
        this.context = context;
        this.user = user;
    }

    @Override
    public Object call(Object o)
    {
        return queryMonthBills((int[]) o);
    }

    public Observable<List<String>> queryMonthBills(int[] yearMonth)
    {
        // The month arrives zero-based from Calendar, so one is added before the query; for
        // example, {year, 0} queries month 1 of that year.
        return chargeDataSource.getNamesByPeriod(context, user, yearMonth[0], yearMonth[1] + 1, user.getBooksType().getBooksId());
    }
}
