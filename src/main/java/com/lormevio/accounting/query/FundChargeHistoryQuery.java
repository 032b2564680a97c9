/*
 * Loads one fund account's charges for its most recent bill days and emits them once, as a list,
 * to an RxJava subscriber. The constructor captures every query input. call runs on each
 * subscription and hands the subscriber to queryFundChargeHistory. That method picks one of two
 * raw SQL queries depending on whether a book id was given, maps each row to a ChargeItemData, and
 * emits the list followed by completion. SQL and date-parse failures are logged through the
 * helper's chargeHelper and sent to onError, and the elapsed time is logged whatever the outcome.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class FundChargeHistoryQuery implements rx.Observable.OnSubscribe {

    /**
     * Exclusive upper bound for bill dates; null means tomorrow, so today's charges are included.
     */
    final Date date;
    final FundAccount fundAccount;
    final Context context;
    final String bookId;
    /**
     * Number of distinct bill days to return, not the number of charges; several charges on one
     * day all come back.
     */
    final int limit;
    final ChargeStatisticsImpl helper;

    FundChargeHistoryQuery(ChargeStatisticsImpl helper, Date date, FundAccount fundAccount, Context context, String bookId, int limit) {
        this.helper = helper;
        this.date = date;
        this.fundAccount = fundAccount;
        this.context = context;
        this.bookId = bookId;
        this.limit = limit;
    }

    /**
     * OnSubscribe is used raw, so the subscriber arrives as Object and is cast to the list
     * subscriber the query emits to.
     */
    @Override
    public void call(Object o) {
        queryFundChargeHistory((rx.Subscriber<? super List<ChargeItemData>>) o);
    }

    /**
     * Now plus one calendar day, keeping the current time of day; only the yyyy-MM-dd part reaches
     * the query.
     */
    private static Date getTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public void queryFundChargeHistory(rx.Subscriber<? super List<ChargeItemData>> subscriber) {
        Date date = this.date != null ? this.date : getTomorrow();
        long startTime = System.currentTimeMillis();

        try {
            // Bill dates are compared as yyyy-MM-dd text, so this one pattern formats the bound
            // and parses every row's date, and string order in SQL matches date order.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            String dateStr = format.format(date);

            String fundId = fundAccount.getFundId();
            String userId = fundAccount.getUser().getUserId();
            DBHelper dbHelper = DBHelper.getInstance(context);
            com.j256.ormlite.dao.GenericRawResults r;
            // A null or empty bookId queries across all books; otherwise both the day subquery and
            // the outer filter also match cbooksid.
            if (TextUtils.isEmpty(bookId)) {
                // The subquery takes the limit newest distinct bill dates before dateStr for this
                // fund and user; the join plus 'd.cbilldate is not null' keeps only charges on
                // those days. Example, limit 2 and dateStr on the 11th: charges on the 10th, 8th,
                // 8th and 7th select days 10 and 8, so three charges return, newest day first and
                // by write date within a day. The DataType array types the eight selected columns
                // in order, and arguments follow placeholder order.
                r = dbHelper.getUserChargeDao()
                        .queryRaw("select uc.ichargeid, uc.imoney, uc.cbilldate, bt.cname, bt.ccoin, bt.itype, bt" +
                                        ".ccolor, bt.icustom from BK_USER_CHARGE uc " +
                                        "left join BK_BILL_TYPE bt on uc.ibillid = bt.id " +
                                        "left join (select distinct cbilldate from  BK_USER_CHARGE  where cbilldate < ? " +
                                        "and ifunsid=? and operatortype != 2  and cuserid = ? " +
                                        "order by cbilldate desc limit ? ) d on uc.cbilldate = d.cbilldate " +
                                        "where uc.ifunsid=? and uc.operatortype != 2 and d.cbilldate is not null and " +
                                        "uc.cuserid = ? " +
                                        "order by uc.cbilldate desc, uc.cwritedate desc",
                                new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING}, dateStr,
                                fundId, userId, String.valueOf(limit), fundId, userId);
            } else {
                // Same query with cbooksid filters; bookId is bound right after userId in each
                // part, giving eight arguments in placeholder order.
                r = dbHelper.getUserChargeDao()
                        .queryRaw("select uc.ichargeid, uc.imoney, uc.cbilldate, bt.cname, bt.ccoin, bt.itype, bt" +
                                        ".ccolor, bt.icustom from BK_USER_CHARGE uc " +
                                        "left join BK_BILL_TYPE bt on uc.ibillid = bt.id " +
                                        "left join (select distinct cbilldate from  BK_USER_CHARGE  where cbilldate < ? " +
                                        "and ifunsid=? and operatortype != 2  and cuserid = ? and cbooksid=? " +
                                        "order by cbilldate desc limit ? ) d on uc.cbilldate = d.cbilldate " +
                                        "where uc.ifunsid=? and uc.operatortype != 2 and d.cbilldate is not null and " +
                                        "uc.cuserid = ? and cbooksid=? " +
                                        "order by uc.cbilldate desc, uc.cwritedate desc",
                                new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING,
                                        com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING}, dateStr,
                                fundId, userId, bookId, String.valueOf(limit), fundId, userId, bookId);
            }

            // All rows are read into memory, and the raw results are closed before any mapping.
            List<Object[]> rows = r.getResults();
            r.close();

            List<ChargeItemData> dataList = new ArrayList<>(rows.size());
            for (Object[] row : rows) {
                // Positions follow the select list: row[1] is the money, row[2] the bill date text
                // parsed back to a Date, and icustom was typed as STRING, so it becomes true only
                // when it equals "1".
                dataList.add(new ChargeItemData((String) row[0],
                        format.parse((String) row[2]), (double) row[1],
                        (String) row[3],
                        (String) row[4],
                        (int) row[5],
                        (String) row[6],
                        "1".equals(row[7]),
                        // the select's eight columns hold no write date
                        null));
            }

            // Exactly one list is emitted, empty when no day matches, then completion.
            subscriber.onNext(dataList);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // Failures are logged and delivered to onError; no list is emitted on these paths.
            helper.chargeHelper.error("getFundAccountChargeHistory failed", e);
            subscriber.onError(e);
        } catch (ParseException e) {
            helper.chargeHelper.error("解析日期错误！", e);
            subscriber.onError(e);
        } finally {
            // Runs after success and after either failure, so every call logs its duration in
            // milliseconds.
            long endTime = System.currentTimeMillis();
            helper.chargeHelper.debug("getFundAccountChargeHistory cost time->" + (endTime - startTime));
        }
    }
}
