/*
 * Produces per-month income, expense and count totals for one bill id of a user, optionally
 * limited to a year, a book and an inclusive date range, and emits them as a list of MonthSummary.
 * Subscription runs call, which grows the WHERE clause and the bind list in step, splices the
 * extra clause into the SQL, runs it through the user charge DAO and maps each row. The list is
 * followed by completion; SQLException goes to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.MonthSummary;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class UserYearMonthlyTotalsQuery implements Observable.OnSubscribe {
    final ChargeStatisticsImpl chargeStatistics;
    final Context context;
    final User user;
    final int year;
    final String bookId;
    final Date startDate;
    final Date endDate;
    final String billId;

    UserYearMonthlyTotalsQuery(ChargeStatisticsImpl chargeStatistics, Context context, User user, String billId,
                               int year, String bookId, Date startDate, Date endDate) {
        this.chargeStatistics = chargeStatistics;
        this.context = context;
        this.user = user;
        this.billId = billId;
        this.year = year;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void call(Object o) {
        queryYearMonthlyTotals((Subscriber) o);
    }

    public void queryYearMonthlyTotals(Subscriber<? super List<MonthSummary>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            String sql;
            DataType[] columnTypes;
            // Only strings are ever added to this list, which is what lets the final toArray into
            // a String[] succeed.
            List<Object> bindArgs = new ArrayList<>();

            // The user and then the bill id fill the two fixed placeholders, which come before the
            // spliced conditions. Each optional filter below adds its text and its value together
            // to keep that order.
            bindArgs.add(user.getUserId());
            bindArgs.add(billId);
            StringBuilder extraWhere = new StringBuilder();
            // A year below 1900 turns the year filter off. Year Y binds Y-01-01 to match
            // date(uc.cbilldate, 'start of year').
            if (year >= 1900) {
                extraWhere.append(" and date(uc.cbilldate, 'start of year') = ? ");
                bindArgs.add(year + "-01-01");
            }

            if (!TextUtils.isEmpty(bookId)) {
                extraWhere.append(" and uc.cbooksid=? ");
                bindArgs.add(bookId);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // A null leaves that bound open; both bounds are inclusive on the yyyy-MM-dd bill
            // date.
            if (startDate != null) {
                extraWhere.append(" and uc.cbilldate >= ? ");
                bindArgs.add(sdf.format(startDate));
            }
            if (endDate != null) {
                extraWhere.append(" and uc.cbilldate <= ? ");
                bindArgs.add(sdf.format(endDate));
            }
            // Type 0 amounts feed charge_in and type 1 amounts feed charge_out. day_count counts
            // distinct bill dates, so 4 charges on 3 days give charge_count 4 and day_count 3.
            // Future-dated bills, rows with operatortype 2 and bill types with istate 2 are
            // excluded.
            sql = ("select date(uc.cbilldate, 'start of month') charge_month, " +
                    "sum(case bt.itype when 0 then uc.imoney else 0 end) charge_in, " +
                    " sum(case bt.itype when 1 then uc.imoney else 0 end) charge_out, " +
                    "count(uc.ichargeid) charge_count, count(distinct uc.cbilldate) day_count from " +
                    "bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id " +
                    "where uc.operatortype !=2 and uc.cuserid=? and bt.istate != 2  and uc.ibillid=? " +
                    "and uc.cbilldate <= date('now', 'localtime')  EXTRA_RANGE_STR " +
                    "group by date(uc.cbilldate, 'start of month') " +
                    "order by uc.cbilldate desc ").replace("EXTRA_RANGE_STR", extraWhere.toString());

            // The five types match the SELECT columns and the casts made when building each
            // MonthSummary.
            columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER, DataType.INTEGER};

            GenericRawResults results = helper.getUserChargeDao().queryRaw(sql,
                    columnTypes, bindArgs.toArray(new String[bindArgs.size()]));

            List<Object[]> data = results.getResults();
            List<MonthSummary> yearSummaries = new ArrayList<>(data.size());
            for (Object[] row : data) {
                yearSummaries.add(new MonthSummary((String) row[0], (Double) row[1], (Double) row[2], (Integer) row[3], (Integer) row[4]));
            }
            subscriber.onNext(yearSummaries);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
