/*
 * Lists the individual charges of one fund account within the month containing a given date,
 * newest bill date first and, within a day, newest write time first, and emits them to an Rx
 * subscriber as ChargeItemData objects. Subscription runs call, which picks one of two SQL texts
 * depending on whether a book id is given, runs the raw query synchronously and converts each row.
 * The list is emitted once and followed by completion. A parse failure on the month or on a stored
 * bill date, or any query error, reaches onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class FundDailyChargeItemsQuery implements Observable.OnSubscribe {
    final ChargeStatisticsImpl chargeStatistics;
    final Context context;
    final String month;
    final String bookId;
    final FundAccount fundAccount;

    FundDailyChargeItemsQuery(ChargeStatisticsImpl chargeStatistics, Context context, String month, String bookId, FundAccount fundAccount) {
        this.chargeStatistics = chargeStatistics;
        this.context = context;
        this.month = month;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(Object o) {
        queryDailyChargeItems((Subscriber) o);
    }

    public void queryDailyChargeItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        String sql;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            // The month is normalised to its first day so it matches date(cbilldate, 'start of
            // month') for any day of that month.
            calendar.setTime(sdf.parse(month));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String monthStart = sdf.format(calendar.getTime());
            // There are twelve types, one per selected column in SELECT order. Index 7 (bt.itype)
            // is the only integer and index 1 (imoney) the only double, matching the casts made
            // when rows are converted.
            DataType[] columnTypes = {DataType.STRING, DataType.DOUBLE,
                    DataType.STRING, DataType.STRING,
                    DataType.STRING, DataType.STRING,
                    DataType.STRING, DataType.INTEGER,
                    DataType.STRING, DataType.STRING,
                    DataType.STRING, DataType.STRING};
            List<Object[]> result;
            // An empty or null book id covers every book. Otherwise the second query adds
            // uc.cbooksid = ?, and its varargs must then be passed as fund, user, book, month to
            // line up with the placeholders.
            if (TextUtils.isEmpty(bookId)) {
                sql = "select uc.ichargeid, uc.imoney, " +
                        "uc.cbilldate, bt.cname, bt.ccoin, " +
                        "uc.thumburl, uc.cmemo, bt.itype, " +
                        "bt.ccolor, bt.icustom, uc.cwritedate,uc.cbooksid from " +
                        "BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id " +
                        "where uc.ifunsid=? and  uc.operatortype != 2  and uc.cuserid = ? " +
                        "and uc.cbilldate <= date('now', 'localtime') and " +
                        "date(cbilldate, 'start of month') = ? " +
                        "order by uc.cbilldate desc, uc.cwritedate desc ";
                // Charges dated after today and rows with operatortype 2 are left out of both
                // variants.
                GenericRawResults results = helper.getUserChargeDao().queryRaw(sql,
                        columnTypes,
                        fundAccount.getFundId(),
                        fundAccount.getUser().getUserId(),
                        monthStart);
                result = results.getResults();
                results.close();
            } else {
                sql = "select uc.ichargeid, uc.imoney, " +
                        "uc.cbilldate, bt.cname, bt.ccoin, " +
                        "uc.thumburl, uc.cmemo, bt.itype, " +
                        "bt.ccolor, bt.icustom, uc.cwritedate,uc.cbooksid from " +
                        "BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id " +
                        "where uc.ifunsid=? and  uc.operatortype != 2  and uc.cuserid = ? " +
                        "and uc.cbooksid=? and uc.cbilldate <= date('now', 'localtime') and " +
                        "date(cbilldate, 'start of month') = ? " +
                        "order by uc.cbilldate desc, uc.cwritedate desc ";
                GenericRawResults results = helper.getUserChargeDao().queryRaw(sql,
                        columnTypes,
                        fundAccount.getFundId(),
                        fundAccount.getUser().getUserId(),
                        bookId,
                        monthStart);
                result = results.getResults();
                results.close();
            }

            List<ChargeItemData> chargeItemDataList = new ArrayList<>(result.size());
            for (Object[] row : result) {
                // Constructor order differs from column order: the parsed bill date (column 2)
                // comes before the amount (column 1). Column 9 becomes true only when it holds the
                // string 1; any other value, null included, gives false. A bill date that is null
                // or not in yyyy-MM-dd form makes sdf.parse throw, which fails the whole list
                // rather than skipping the row.
                ChargeItemData chargeItemData = new ChargeItemData((String) row[0],
                        sdf.parse((String) row[2]), (Double) row[1],
                        (String) row[3], (String) row[4], (String) row[5],
                        (String) row[6], (Integer) row[7], (String) row[8],
                        "1".equals(row[9]), (String) row[10], (String) row[11]);
                chargeItemDataList.add(chargeItemData);
            }
            subscriber.onNext(chargeItemDataList);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
