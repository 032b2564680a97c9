/*
 * Computes income and expense totals for a user's charges grouped by day, by week or by month,
 * within optional date bounds and an optional book, and emits one RangeStatistic per group in date
 * order. The SQL is built from a text template whose markers are swapped for clauses chosen by the
 * fields. Parameters are collected in the same order as their placeholders. Failures are logged
 * through the owner's chargeHelper before being passed to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.RangeStatistic;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class ChargePeriodStatisticsLoader implements Observable.OnSubscribe {

    final Context context;
    final User user;
    final int period;
    final Date startDate;
    final Date endDate;
    final String bookId;
    final ChargeStatisticsImpl owner;

    ChargePeriodStatisticsLoader(ChargeStatisticsImpl owner, Context context, User user, int period, Date startDate, Date endDate, String bookId) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.period = period;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bookId = bookId;
    }

    @Override
    public void call(Object o) {
        loadChargePeriodStatistics((Subscriber<? super List<RangeStatistic>>) o);
    }

    public void loadChargePeriodStatistics(Subscriber<? super List<RangeStatistic>> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            List<String> params = new ArrayList<>(4);
            // GROUP_DATE_TYPE, SEARCH_DATE_RANGE and BOOKS_TYPE_SEARCH are text markers replaced
            // below, not bind placeholders. Bill types with itype 0 add to total_in and itype 1 to
            // total_out. Bills dated after today are left out.
            StringBuilder sql = new StringBuilder("SELECT sum(CASE bt.itype WHEN 0 THEN uc.imoney ELSE 0 END) total_in"
                    + ", sum(CASE bt.itype WHEN 1 THEN uc.imoney ELSE 0 END) total_out"
                    + ", GROUP_DATE_TYPE sdate "
                    + "FROM bk_user_charge uc LEFT JOIN bk_bill_type bt ON uc.ibillid = bt.id "
                    + "WHERE uc.operatortype != 2 AND uc.cuserid = ? AND date(uc.cbilldate) <= date('now', 'localtime') " +
                    " and bt.istate != 2 SEARCH_DATE_RANGE BOOKS_TYPE_SEARCH "
                    + "GROUP BY GROUP_DATE_TYPE ORDER BY GROUP_DATE_TYPE;");

            // The user id must come first because its placeholder precedes every optional one. The
            // start, end and book values then follow in the order their clauses appear.
            params.add(user.getUserId());

            String groupDateType;
            // group key: day, week (starting Monday) or month
            if (period == 0) {
                groupDateType = "uc.cbilldate";
            } else if (period == 1) {
                // 'weekday 0' moves a date forward to the next Sunday, or keeps it if it is
                // already Sunday. '-6 day' then steps back to that week's Monday, so a Wednesday
                // bill groups under the Monday two days earlier.
                groupDateType = "date(uc.cbilldate, 'weekday 0', '-6 day')";
            } else if (period == 2) {
                groupDateType = "date(uc.cbilldate, 'start of month')";
            } else {
                // An unknown period is reported to the subscriber as an IllegalArgumentException,
                // and the method returns without querying.
                subscriber.onError(new IllegalArgumentException("参数错误！"));
                return;
            }
            String dateRange = "";
            if (startDate != null) {
                // Both bounds are inclusive and compared as yyyy-MM-dd strings. A null bound
                // leaves that side open and adds no parameter.
                dateRange += " AND uc.cbilldate >= ? ";
                params.add(format.format(startDate));
            }
            if (endDate != null) {
                dateRange += " AND uc.cbilldate <= ? ";
                params.add(format.format(endDate));
            }

            String booksType = "";
            if (!TextUtils.isEmpty(bookId)) {
                booksType = " and uc.cbooksid = ? ";
                params.add(bookId);
            }

            // String.replace substitutes every occurrence, so the group expression lands in the
            // select list, GROUP BY and ORDER BY alike. The DataType array converts the three
            // columns to Double, Double and String, which the casts below rely on.
            GenericRawResults<Object[]> rs =
                    dbHelper.getUserChargeDao().queryRaw(sql.toString()
                                    .replace("GROUP_DATE_TYPE", groupDateType)
                                    .replace("SEARCH_DATE_RANGE", dateRange)
                                    .replace("BOOKS_TYPE_SEARCH", booksType)
                            , new DataType[]{DataType.DOUBLE, DataType.DOUBLE, DataType.STRING}, params.toArray(new String[params.size()]));
            List<Object[]> results = rs.getResults();
            rs.close();
            List<RangeStatistic> statistics = new ArrayList<>(results.size());
            for (Object[] objs : results) {
                RangeStatistic d = new RangeStatistic((Double) objs[0], (Double) objs[1], (String) objs[2]);
                statistics.add(d);
            }
            subscriber.onNext(statistics);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.chargeHelper.error("getChargePeriodStatistics failed!", e);
            subscriber.onError(e);
        }
    }

}
