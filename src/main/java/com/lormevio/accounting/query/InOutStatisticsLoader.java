/*
 * Totals a user's income and expenses for a chosen period (week, month, year, explicit range or
 * all time), optionally within one book, and emits them as a two-element array. Period codes turn
 * the supplied calendars into a half-open date range. The range is spliced into a grouped SQL sum,
 * and the per-type sums are copied into fixed slots. A query failure is logged through the owner's
 * chargeHelper and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class InOutStatisticsLoader implements Observable.OnSubscribe {

    final User user;
    final String bookId;
    final int period;
    final Calendar startCalendar;
    final Calendar endCalendar;
    final Context context;
    final ChargeStatisticsImpl owner;

    InOutStatisticsLoader(ChargeStatisticsImpl owner, Context context, User user, String bookId, int period, Calendar startCalendar, Calendar endCalendar) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.bookId = bookId;
        this.period = period;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
    }

    @Override
    public void call(Object o) {
        loadInOutStatistics((Subscriber<? super double[]>) o);
    }

    public void loadInOutStatistics(Subscriber<? super double[]> subsriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            GenericRawResults<Object[]> rs;
            List<String> params = new ArrayList<>();
            params.add(user.getUserId());

            // Despite its name, this builder also carries the book filter. That filter is appended
            // before the date bounds so that the parameters run user, book, start, end, matching
            // placeholder order.
            StringBuilder dateRange = new StringBuilder();

            if (!TextUtils.isEmpty(bookId)) {
                dateRange.append(" and bc.cbooksid = ? ");
                params.add(bookId);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String start = null;
            String end = null;
            //本周
            if (period == 0) {
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (value+5)%7 counts days since
                // Monday: Wednesday (4) gives 2 and Sunday (1) gives 6. The range runs from that
                // Monday to the following Monday, exclusive. These branches shift the passed-in
                // calendars in place.
                int day = (startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                startCalendar.add(Calendar.DATE, -day);
                start = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.DATE, 7);
                end = format.format(startCalendar.getTime());
            } else if (period == 1) {
                // The month range runs from the first day of startCalendar's month to the first
                // day of the next month, exclusive.
                startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                start = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.MONTH, 1);
                end = format.format(startCalendar.getTime());
            } else if (period == 2) {
                // The year range runs from January 1 of startCalendar's year to January 1 of the
                // next year, exclusive.
                startCalendar.set(startCalendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
                start = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.YEAR, 1);
                end = format.format(startCalendar.getTime());
            } else if (period == 4){
                start = format.format(startCalendar.getTime());
                // One day is added because the upper bound is exclusive, so endCalendar's own day
                // is included.
                endCalendar.add(Calendar.DATE,1);
                end = format.format(endCalendar.getTime());
            }
            // Period 3 adds no date filter, so every bill up to today is totaled.
            if (period != 3) {
                dateRange.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                params.add(start);
                params.add(end);
            }

            String sql = ("select sum(bc.imoney) tmoney, bt.itype from BK_USER_CHARGE bc left join BK_BILL_TYPE bt on bc.ibillid = bt.id "
                    + "where bt.operatortype != 2 and bt.istate != 2 and bc.cuserid=? SEARCH_DATE_RANGE "
                    + " and bc.operatortype != 2 and date(cbilldate) <= date('now', 'localtime') "
                    + "group by bt.itype order by sum(bc.imoney) desc;")
                    .replace("SEARCH_DATE_RANGE", dateRange);
            rs = dbHelper.getUserChargeDao().queryRaw(sql
                    , new DataType[]{DataType.DOUBLE, DataType.INTEGER}
                    , params.toArray(new String[params.size()]));
            List<Object[]> result = rs.getResults();
            // Index 0 receives the itype 0 sum and index 1 the itype 1 sum. A type with no rows
            // stays 0, while a completely empty result emits null instead of an array.
            double[] total = new double[]{0, 0};
            if (result.size() != 0) {
                for (Object[] objs : result) {
                    int billType = (Integer) objs[1];
                    if (billType == 0) {
                        total[0] = ((Double) objs[0]);
                    } else if (billType == 1) {
                        total[1] = ((Double) objs[0]);
                    }
                }
            }else {
                total = null;
            }
            subsriber.onNext(total);
            subsriber.onCompleted();
        } catch (SQLException e) {
            owner.chargeHelper.error("getInOutStatistics failed!", e);
            subsriber.onError(e);
        }
    }
}
