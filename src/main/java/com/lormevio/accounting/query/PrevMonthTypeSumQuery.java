/*
 * Sums a user's charge amounts over the calendar month before a given date and emits only the
 * total for bill type 1. call casts the raw subscriber and runs queryPrevMonthTypeSums. That
 * method computes an inclusive date range and runs a grouped raw query, limited to one book when a
 * bookId is given. It then emits a single Double and completes. SQL failures go straight to
 * onError without logging.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class PrevMonthTypeSumQuery implements rx.Observable.OnSubscribe {

    /**
     * Any day in the month after the one summed; it must not be null, since it is set on a
     * Calendar directly.
     */
    final Date date;
    final String bookId;
    final Context context;
    final User user;
    final ChargeStatisticsImpl helper;

    PrevMonthTypeSumQuery(ChargeStatisticsImpl helper, Date date, String bookId, Context context, User user) {
        this.helper = helper;
        this.date = date;
        this.bookId = bookId;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryPrevMonthTypeSums((rx.Subscriber<? super Double>) o);
    }

    public void queryPrevMonthTypeSums(rx.Subscriber<? super Double> subscriber) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // first and last day of the previous month
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moving to day 1 before stepping back a month keeps the day from being clamped; a date in
        // month M yields day 1 of M-1 as beginDate.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        String beginDate = format.format(calendar.getTime());
        // Forward to day 1 of M, then back one day, gives the last day of M-1 as endDate, whatever
        // that month's length.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String endDate = format.format(calendar.getTime());

        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            com.j256.ormlite.dao.GenericRawResults r;
            if (TextUtils.isEmpty(bookId)) {
                // Grouping by itype gives at most one row per bill type. The bt.istate != 2 test
                // also drops charges with no matching bill type, because a null istate fails the
                // comparison.
                r = dbHelper.getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm" +
                                " from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id" +
                                " where uc.cbilldate >= ? and uc.cbilldate <= ? and uc.cuserid= ? and bt.istate != 2 and" +
                                " uc.operatortype != 2 group by bt.itype",
                        new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.DOUBLE}, beginDate, endDate, user.getUserId());
            } else {
                r = dbHelper.getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm" +
                                " from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id" +
                                " where uc.cbilldate >= ? and uc.cbilldate <= ?  and uc.cuserid= ? and uc.cbooksid=? and bt.istate != 2 and" +
                                " uc.operatortype != 2 group by bt.itype",
                        new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.DOUBLE}, beginDate, endDate, user.getUserId(), bookId);
            }
            // Stays 0 when no row has type 1, for example a month with no such charges.
            double incomeSum = 0d;
            List<Object[]> rows = r.getResults();
            // keep the sum of the rows whose bill type is 1
            for (Object[] row : rows) {
                int type = (int) row[0];
                if (type == 1) {
                    // Assignment is enough because grouping leaves at most one type-1 row; a null
                    // sum counts as 0.
                    incomeSum = row[1] == null ? 0d : (double) row[1];
                }
            }
            r.close();

            subscriber.onNext(incomeSum);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
