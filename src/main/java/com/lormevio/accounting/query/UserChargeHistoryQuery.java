/*
 * Loads a user's charges for their most recent bill days, across all funds, and emits them once as
 * a list to an RxJava subscriber. call casts the raw subscriber and runs queryUserChargeHistory.
 * That method formats the date bound and picks a raw query with or without a book filter. It maps
 * each twelve-column row to a ChargeItemData and emits the list followed by completion. Charges
 * with operatortype 2, or whose bill type has istate 2, are left out both when picking days and
 * when listing charges. Failures are logged and sent to onError, and the elapsed time is logged in
 * every case.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class UserChargeHistoryQuery implements rx.Observable.OnSubscribe {

    /**
     * Exclusive upper bound for bill dates; null means tomorrow, so today's charges count.
     */
    final Date date;
    final User user;
    final Context context;
    final String bookId;
    /**
     * Number of distinct bill days returned, not the number of charges.
     */
    final int limit;
    final ChargeStatisticsImpl helper;

    UserChargeHistoryQuery(ChargeStatisticsImpl chargeQueryHelper, Date date, User user, Context context, String bookId, int limit) {
        this.helper = chargeQueryHelper;
        this.date = date;
        this.user = user;
        this.context = context;
        this.bookId = bookId;
        this.limit = limit;
    }

    @Override
    public void call(Object o) {
        queryUserChargeHistory((rx.Subscriber<? super List<ChargeItemData>>) o);
    }

    /**
     * Now plus one calendar day, keeping the time of day; only the yyyy-MM-dd part is used.
     */
    private static Date getTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public void queryUserChargeHistory(rx.Subscriber<? super List<ChargeItemData>> subscriber) {
        Date date = this.date != null ? this.date : getTomorrow();
        long startTime = System.currentTimeMillis();

        try {
            // Bill dates are yyyy-MM-dd text, so this pattern both formats the bound and parses
            // each row's date, and SQL string comparison follows date order.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            String dateStr = format.format(date);
            String userId = user.getUserId();
            DBHelper dbHelper = DBHelper.getInstance(context);

            com.j256.ormlite.dao.GenericRawResults r;

            // A null or empty bookId spans all books; otherwise the subquery and the outer filter
            // both require the book.
            if (TextUtils.isEmpty(bookId)) {
                // The subquery picks the limit newest distinct bill days before dateStr that have
                // a kept charge; the join with 'd.cbilldate is not null' returns every kept charge
                // on those days. Example, limit 1 with charges on the 9th and 6th: only the 9th's
                // charges return, by write date newest first. Arguments bind dateStr, userId,
                // limit, userId in placeholder order, and the DataType array must match the eleven
                // typed columns.
                r = dbHelper.getUserChargeDao()
                        .queryRaw("select " +
                                        "uc.ichargeid, uc.imoney, uc.cbilldate, bt.cname, bt.ccoin, bt.itype," +
                                        " uc.cmemo, uc.thumburl, bt.ccolor, bt.icustom, uc.cwritedate," +
                                        "uc.cbooksid from BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid" +
                                        " = " +
                                        "bt.id left join ( select distinct uc.cbilldate from BK_USER_CHARGE uc left " +
                                        "join BK_BILL_TYPE bt on uc.ibillid=bt.id where uc.cbilldate < " +
                                        "? and uc.operatortype != 2 and uc.cuserid = ? and bt.istate != 2 order by " +
                                        "uc.cbilldate desc limit ? ) d on uc.cbilldate = d.cbilldate where uc" +
                                        ".operatortype != 2 and d.cbilldate is not null and uc.cuserid = ? and bt" +
                                        ".istate != 2 order by uc.cbilldate desc, uc.cwritedate desc ",
                                new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING},
                                dateStr, userId,
                                String.valueOf(limit), userId);
            } else {
                // Book variant; arguments are dateStr, userId, bookId, limit, userId, bookId,
                // matching placeholder order.
                r = dbHelper.getUserChargeDao()
                        .queryRaw("select " +
                                        "uc.ichargeid, uc.imoney, uc.cbilldate, bt.cname, bt.ccoin, bt.itype," +
                                        " uc.cmemo, uc.thumburl, bt.ccolor, bt.icustom, uc.cwritedate," +
                                        "cbooksid from BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid" +
                                        " = " +
                                        "bt.id left join ( select distinct uc.cbilldate from BK_USER_CHARGE uc left " +
                                        "join BK_BILL_TYPE bt on uc.ibillid=bt.id where uc.cbilldate < " +
                                        "? and uc.operatortype != 2 and uc.cuserid = ? and uc.cbooksid=? and bt" +
                                        ".istate != 2 order by uc.cbilldate desc limit ? ) d on uc.cbilldate = d" +
                                        ".cbilldate where uc.operatortype != 2 and d.cbilldate is not null and uc" +
                                        ".cuserid = ? " +
                                        " and uc.cbooksid=? and bt.istate != 2 order by uc.cbilldate desc, uc" +
                                        ".cwritedate desc ",
                                new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING},
                                dateStr, userId,
                                bookId, String.valueOf(limit), userId, bookId);
            }

            // All rows are read into memory, and the raw results are closed before mapping.
            List<Object[]> rows = r.getResults();
            r.close();

            List<ChargeItemData> dataList = new ArrayList<>(rows.size());

            for (Object[] row : rows) {

                // Arguments are not in select order: row[7] thumburl precedes row[6] cmemo, then
                // row[5] itype. icustom, row[9], is text compared with "1". A change to the select
                // list must be matched here and in the DataType array.
                dataList.add(new ChargeItemData((String) row[0],
                        format.parse((String) row[2]), (double) row[1], (String) row[3], (String) row[4],
                        (String) row[7], (String) row[6], (int) row[5],
                        (String) row[8], "1".equals(row[9]), (String) row[10], (String) row[11]));
            }

            // One list is emitted, empty when no day matches, then completion.
            subscriber.onNext(dataList);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // Errors are logged, then delivered to onError in place of a list.
            helper.chargeHelper.error("getUserChargeHistory failed", e);
            subscriber.onError(e);
        } catch (ParseException e) {
            helper.chargeHelper.error("解析日期错误！", e);
            subscriber.onError(e);
        } finally {
            // Runs on success and after either failure, so every call logs its duration in
            // milliseconds.
            long endTime = System.currentTimeMillis();
            helper.chargeHelper.debug("getUserChargeHistory cost time->" + (endTime - startTime));
        }
    }
}
