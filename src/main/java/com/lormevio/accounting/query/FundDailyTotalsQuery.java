/*
 * Produces per-day net totals and charge counts for one fund account in the month containing a
 * given date, optionally narrowed to one book, and emits them as one list of ItemAmountData.
 * Subscription runs call, which normalises the month to its first day, chooses between two SQL
 * texts by whether a book id is set, reads all rows and closes the raw results before mapping. The
 * list goes out in descending day order, followed by completion. Any exception, including a bad
 * month string, is sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class FundDailyTotalsQuery implements Observable.OnSubscribe {
    final ChargeStatisticsImpl chargeStatistics;
    final Context context;
    final String month;
    final String bookId;
    final FundAccount fundAccount;

    FundDailyTotalsQuery(ChargeStatisticsImpl chargeStatistics, Context context, String month, String bookId, FundAccount fundAccount) {
        this.chargeStatistics = chargeStatistics;
        this.context = context;
        this.month = month;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(Object o) {
        queryDailyTotals((Subscriber) o);
    }

    public void queryDailyTotals(Subscriber<? super List<ItemAmountData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        String sql;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            // Any day of the month works: the date is reset to day 1, so it equals date(cbilldate,
            // 'start of month') for every bill in that month. A string not in yyyy-MM-dd form
            // throws and ends in onError.
            calendar.setTime(sdf.parse(month));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String monthStart = sdf.format(calendar.getTime());

            // One entry per selected column (date string, net sum, count), matching the casts in
            // the mapping loop.
            DataType[] columnTypes = {DataType.STRING, DataType.DOUBLE, DataType.INTEGER};
            List<Object[]> result;
            if (TextUtils.isEmpty(bookId)) {
                // Unlike the charge item query, this one has no upper bound at today, so
                // later-dated bills in the same month are included. Type 0 adds and every other
                // type subtracts, including a null from an unmatched bill type: 50 in and 20 out
                // on one day yield 30 with count 2.
                sql = "select uc.cbilldate, sum(case bt.itype when 0 then uc.imoney else -uc.imoney end) " +
                        "total_money , count(uc.ichargeid) chargeid from " +
                        "BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id " +
                        "where uc.ifunsid=? and  uc.operatortype != 2  and uc.cuserid = ? " +
                        "and date(cbilldate, 'start of month') = ? " +
                        "group by uc.cbilldate order by uc.cbilldate desc";
                GenericRawResults results = helper.getUserChargeDao().queryRaw(sql,
                        columnTypes,
                        fundAccount.getFundId(),
                        fundAccount.getUser().getUserId(),
                        monthStart);
                result = results.getResults();
                // The rows are read out before results.close() is called, so the list stays usable
                // afterwards.
                results.close();
            } else {
                sql = "select uc.cbilldate, sum(case bt.itype when 0 then uc.imoney else -uc.imoney end) " +
                        "total_money , count(uc.ichargeid) chargeid from " +
                        "BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id " +
                        "where uc.ifunsid=? and  uc.operatortype != 2  and uc.cuserid = ? " +
                        "and uc.cbooksid=? and date(cbilldate, 'start of month') = ? " +
                        "group by uc.cbilldate order by uc.cbilldate desc";
                // With a book id, the bind values must be fund, user, book, month, following the
                // placeholder order in the WHERE clause.
                GenericRawResults results = helper.getUserChargeDao().queryRaw(sql,
                        columnTypes,
                        fundAccount.getFundId(),
                        fundAccount.getUser().getUserId(),
                        bookId,
                        monthStart);
                result = results.getResults();
                results.close();
            }
            // An empty result gives an empty list, which is still emitted before completion.
            List<ItemAmountData> dailySummaries = new ArrayList<>(result.size());
            for (Object[] row : result) {
                dailySummaries.add(new ItemAmountData((String) row[0], (Double) row[1], (Integer) row[2]));
            }
            subscriber.onNext(dailySummaries);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
