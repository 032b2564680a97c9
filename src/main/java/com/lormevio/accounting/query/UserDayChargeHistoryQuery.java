/*
 * Loads every charge a user recorded on one bill day and emits them once as a list to an RxJava
 * subscriber. call casts the raw subscriber and runs queryUserDayChargeHistory. That method
 * formats the day and runs a raw query, filtered to one book when bookId is given. It maps each
 * row to a ChargeItemData the same way as the multi-day history query, then emits the list and
 * completes. SQL and date-parse failures are logged and sent to onError, and the elapsed time is
 * logged in every case.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class UserDayChargeHistoryQuery implements rx.Observable.OnSubscribe {

    /**
     * Bill day to list; null means today. It is matched by equality, not used as an exclusive
     * bound, so no move to tomorrow is needed.
     */
    final Date date;
    final User user;
    final Context context;
    final String bookId;
    final ChargeStatisticsImpl helper;

    UserDayChargeHistoryQuery(ChargeStatisticsImpl chargeQueryHelper, Date date, User user, Context context, String bookId) {
        helper = chargeQueryHelper;
        this.date = date;
        this.user = user;
        this.context = context;
        this.bookId = bookId;
    }

    @Override
    public void call(Object o) {
        queryUserDayChargeHistory((rx.Subscriber<? super List<ChargeItemData>>) o);
    }

    public void queryUserDayChargeHistory(rx.Subscriber<? super List<ChargeItemData>> subscriber) {
        long startTime = System.currentTimeMillis();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Only the yyyy-MM-dd part is kept, so the time of day in date has no effect.
            String dateStr = format.format(date == null ? new Date() : date);
            String userId = user.getUserId();
            DBHelper dbHelper = DBHelper.getInstance(context);
            com.j256.ormlite.dao.GenericRawResults r;
            // A null or empty bookId lists the day's charges from every book.
            if (TextUtils.isEmpty(bookId)) {
                // Returns the user's charges on exactly that day, newest write date first, leaving
                // out operatortype 2 rows and bill types with istate 2. Charges with no matching
                // bill type are dropped too, because a null istate fails the test. Arguments bind
                // userId and then dateStr.
                r = dbHelper.getUserChargeDao()
                        .queryRaw("select uc.ichargeid, uc.imoney, uc.cbilldate, bt.cname, bt.ccoin, bt.itype," +
                                        " uc.cmemo, uc.thumburl, bt.ccolor, bt.icustom,uc.cwritedate,uc.cbooksid from BK_USER_CHARGE uc " +
                                        "left join BK_BILL_TYPE bt on uc.ibillid = bt.id where uc.cuserid= ?" +
                                        " and uc.cbilldate= ? and bt.istate != 2 and uc.operatortype != 2 order by uc" +
                                        ".cwritedate desc",
                                new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING}, userId, dateStr);

            } else {
                // bookId is bound last, matching the cbooksid placeholder at the end of the where
                // clause.
                r = dbHelper.getUserChargeDao()
                        .queryRaw("select uc.ichargeid, uc.imoney, uc.cbilldate, bt.cname, " +
                                        "bt.ccoin, bt.itype," +
                                        " uc.cmemo, uc.thumburl, bt.ccolor, bt.icustom,uc.cwritedate,uc.cbooksid from BK_USER_CHARGE uc " +
                                        "left join BK_BILL_TYPE bt on uc.ibillid = bt.id where uc.cuserid= ?" +
                                        " and uc.cbilldate= ? and bt.istate != 2 and uc.operatortype != 2 and uc" +
                                        ".cbooksid=? order by uc.cwritedate desc",
                                new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING}, userId, dateStr, bookId);
            }

            // Rows are read fully into memory, and the raw results are closed before mapping.
            List<Object[]> rows = r.getResults();
            r.close();

            List<ChargeItemData> dataList = new ArrayList<>(rows.size());

            for (Object[] row : rows) {
                // Same argument order as the multi-day query: row[7] before row[6], then row[5],
                // with icustom true only for "1"; it must stay aligned with the select list and
                // DataType array.
                dataList.add(new ChargeItemData((String) row[0],
                        format.parse((String) row[2]), (double) row[1], (String) row[3], (String) row[4],
                        (String) row[7], (String) row[6], (int) row[5],
                        (String) row[8], "1".equals(row[9]), (String) row[10], (String) row[11]));
            }

            // The list is empty on a day without charges; completion always follows.
            subscriber.onNext(dataList);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // Errors are logged, then delivered to onError in place of a list.
            helper.chargeHelper.error("getUserDayChargeHistory failed", e);
            subscriber.onError(e);
        } catch (ParseException e) {
            helper.chargeHelper.error("解析日期错误！", e);
            subscriber.onError(e);
        } finally {
            // Runs after success or either failure, so each call logs its duration in
            // milliseconds.
            long endTime = System.currentTimeMillis();
            helper.chargeHelper.debug("getUserDayChargeHistory cost time->" + (endTime - startTime));
        }
    }
}
