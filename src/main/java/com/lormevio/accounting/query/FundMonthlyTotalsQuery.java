/*
 * Builds one summary of income, expense and counts per calendar month for a fund account, covering
 * every month up to today and optionally one book, and emits them as a list of MonthSummary.
 * Subscription runs call, which picks one of two SQL texts by whether a book id is given, runs it
 * through the fund account DAO's raw query and maps each row. The list is followed by completion.
 * Only SQLException is caught and passed to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.MonthSummary;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class FundMonthlyTotalsQuery implements Observable.OnSubscribe {
    final ChargeStatisticsImpl chargeStatistics;
    final Context context;
    final String bookId;
    final FundAccount fundAccount;

    FundMonthlyTotalsQuery(ChargeStatisticsImpl chargeStatistics, Context context, String bookId, FundAccount fundAccount) {
        this.chargeStatistics = chargeStatistics;
        this.context = context;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(Object o) {
        queryMonthlyTotals((Subscriber) o);
    }

    public void queryMonthlyTotals(Subscriber<? super List<MonthSummary>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        String sql;
        try {
            // Order matches the SELECT: month string, income sum, expense sum, charge count,
            // distinct day count.
            DataType[] columnTypes = {DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER, DataType.INTEGER};
            if (TextUtils.isEmpty(bookId)) {
                // Type 0 amounts feed charge_in and type 1 amounts feed charge_out. Any other type
                // adds 0 to both but still counts in charge_count. A month with three charges on
                // two dates gives charge_count 3 and day_count 2. charge_month is the month's
                // first day, as returned by date(..., 'start of month').
                sql = "select date(uc.cbilldate, 'start of month') charge_month, " +
                        "sum(case bt.itype when 0 then uc.imoney else 0 end) charge_in, " +
                        "sum(case bt.itype when 1 then uc.imoney else 0 end) charge_out, " +
                        "count(uc.ichargeid) charge_count, count(distinct uc.cbilldate) day_count from " +
                        "bk_user_charge uc left join bk_fund_info fi on uc.ifunsid = fi.cfundid " +
                        "left join bk_bill_type bt on uc.ibillid = bt.id " +
                        "where uc.operatortype !=2 and uc.cuserid=? and uc.ifunsid=? " +
                        "and uc.cbilldate <= date('now', 'localtime') group by date(uc.cbilldate, 'start of month') " +
                        "order by uc.cbilldate desc ";
                // The user id is bound before the fund id because the placeholders appear as
                // cuserid, then ifunsid.
                List<Object[]> data = helper.getFundAccountDao().queryRaw(sql, columnTypes, fundAccount.getUser().getUserId(),
                        fundAccount.getFundId()).getResults();
                List<MonthSummary> yearSummaries = new ArrayList<>(data.size());
                for (Object[] row : data) {
                    yearSummaries.add(new MonthSummary((String) row[0], (Double) row[1], (Double) row[2], (Integer) row[3], (Integer) row[4]));
                }
                subscriber.onNext(yearSummaries);
                subscriber.onCompleted();
            } else {
                // The book filter comes last in this WHERE clause, so bookId is bound after the
                // user and the fund.
                sql = "select date(uc.cbilldate, 'start of month') charge_month, " +
                        "sum(case bt.itype when 0 then uc.imoney else 0 end) charge_in, " +
                        "sum(case bt.itype when 1 then uc.imoney else 0 end) charge_out, " +
                        "count(uc.ichargeid) charge_count, count(distinct uc.cbilldate) day_count from " +
                        "bk_user_charge uc left join bk_fund_info fi on uc.ifunsid = fi.cfundid " +
                        "left join bk_bill_type bt on uc.ibillid = bt.id " +
                        "where uc.operatortype !=2 and uc.cuserid=? and uc.ifunsid=? " +
                        "and uc.cbilldate <= date('now', 'localtime') and uc.cbooksid=? " +
                        "group by date(uc.cbilldate, 'start of month') " +
                        "order by uc.cbilldate desc ";
                List<Object[]> data = helper.getFundAccountDao().queryRaw(sql, columnTypes, fundAccount.getUser().getUserId(),
                        fundAccount.getFundId(), bookId).getResults();
                List<MonthSummary> yearSummaries = new ArrayList<>(data.size());
                for (Object[] row : data) {
                    yearSummaries.add(new MonthSummary((String) row[0], (Double) row[1], (Double) row[2], (Integer) row[3], (Integer) row[4]));
                }
                // Each branch emits and completes on its own; nothing after the if/else runs
                // except the catch.
                subscriber.onNext(yearSummaries);
                subscriber.onCompleted();
            }

        } catch (SQLException e) {
            subscriber.onError(e);
        }


    }
}
