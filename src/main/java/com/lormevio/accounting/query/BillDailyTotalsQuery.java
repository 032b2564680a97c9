/*
 * Computes per-day net totals and charge counts for one bill id of a user, within the month that
 * contains a given date, and delivers them as a single list to an Rx subscriber. The constructor
 * only stores the filters. Each subscription runs call, which builds the SQL with optional book
 * and date-range conditions, binds the arguments in placeholder order, runs the raw query
 * synchronously and maps each row to an ItemAmountData. Success emits one list and completes; any
 * exception, including a month string that does not parse, goes to onError instead.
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
import com.lormevio.accounting.db.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BillDailyTotalsQuery implements Observable.OnSubscribe {
    final ChargeStatisticsImpl chargeStatistics;
    final Context context;
    final String month;
    final String bookId;
    final User user;
    final Date startDate;
    final Date endDate;
    final String billId;

    BillDailyTotalsQuery(ChargeStatisticsImpl chargeStatistics, Context context, String month, String billId,
                         User user, String bookId, Date startDate, Date endDate) {
        this.chargeStatistics = chargeStatistics;
        this.context = context;
        this.month = month;
        this.billId = billId;
        this.user = user;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void call(Object o) {
        queryBillDailyTotals((Subscriber) o);
    }

    public void queryBillDailyTotals(Subscriber<? super List<ItemAmountData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        String sql;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing month with the yyyy-MM-dd pattern and forcing day 1 gives the same string
            // that SQLite's date(cbilldate, 'start of month') yields for every bill in that month,
            // so any day of the month may be passed; a string in another shape throws
            // ParseException.
            calendar.setTime(sdf.parse(month));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String monthStart = sdf.format(calendar.getTime());


            // Argument order must mirror placeholder order. The three fixed placeholders come
            // first in the WHERE clause, and each optional condition below appends its text and
            // its value together, so the two stay aligned whichever filters are present.
            List<String> bindArgs = new ArrayList<>();
            bindArgs.add(billId);
            bindArgs.add(user.getUserId());
            bindArgs.add(monthStart);

            StringBuilder extraWhere = new StringBuilder();
            if (!TextUtils.isEmpty(bookId)) {
                extraWhere.append(" and uc.cbooksid=? ");
                bindArgs.add(bookId);
            }
            // A null date leaves that side of the range open; both bounds are inclusive and are
            // compared as yyyy-MM-dd strings.
            if (startDate != null) {
                extraWhere.append(" and uc.cbilldate >= ? ");
                bindArgs.add(sdf.format(startDate));
            }
            if (endDate != null) {
                extraWhere.append(" and uc.cbilldate <= ? ");
                bindArgs.add(sdf.format(endDate));
            }

            // Type 0 amounts add and any other type subtracts, so a day with 100 of type 0 and 30
            // of type 1 reports 70 with count 2. The replace call binds only to the last literal,
            // which is the one holding the placeholder. Rows whose bill type is missing from the
            // join fail bt.istate != 2 and drop out, and bills dated after today are excluded.
            sql = "SELECT uc.cbilldate, " +
                    "sum(CASE bt.itype WHEN 0 THEN uc.imoney ELSE - uc.imoney END) total_money, " +
                    "count(uc.ichargeid) chargecount FROM BK_USER_CHARGE uc " +
                    "LEFT JOIN BK_BILL_TYPE bt ON uc.ibillid = bt.id " +
                    "WHERE uc.operatortype != 2 AND uc.ibillid = ? AND uc.cuserid = ? " +
                    "AND date(cbilldate, 'start of month') = ? and uc.cbilldate <= date('now', 'localtime') " +
                    "AND bt.istate != 2 EXTRA_RANGE_STR GROUP BY uc.cbilldate "
                            .replace("EXTRA_RANGE_STR", extraWhere.toString())
                    + "ORDER BY uc.cbilldate DESC";
            // Column types follow the SELECT order (date string, summed money, count), and the
            // casts in the mapping loop depend on that order.
            DataType[] columnTypes = {DataType.STRING, DataType.DOUBLE, DataType.INTEGER};
            GenericRawResults results = helper.getUserChargeDao().queryRaw(sql, columnTypes, bindArgs.toArray(new String[bindArgs.size()]));

            List<Object[]> result = results.getResults();
            results.close();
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
