/*
 * Sums one user's charges within the calendar month of a given date, up to today, grouped by bill
 * type. It emits a two-slot double array: slot 0 for itype 0 and slot 1 for any other itype. call
 * forwards the subscriber to loadMonthTotals, which derives the first and last day of the month,
 * then picks a query with or without a book filter.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

/**
 * 按账单类型汇总指定月份的金额。
 */
 class MonthTypeTotalsLoader implements OnSubscribe {
    final Date monthDate; // 目标月份
    final String bookId; // 账本ID
    final Context context;
    final User user;
    final ChargeStatisticsImpl owner;

     MonthTypeTotalsLoader(ChargeStatisticsImpl outer, Date monthDate,
                                     String bookId,
                                     Context context,
                                     User user) {
         owner = outer;
         this.monthDate  = monthDate;
         this.bookId = bookId;
         this.context = context;
         this.user = user;
     }

    @Override
    public void call(Object o) {
        loadMonthTotals((Subscriber<? super double[]>) o);
    }

    /* 加载月度统计数据 */
    public void loadMonthTotals(Subscriber<? super double[]> subscriber) {
        try {
            double[] totalsArray = new double[2];
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            // The first day comes from setting the day to 1. The last day comes from adding one
            // month and stepping back a day, so a 30-day month gives day 30 and a 31-day month
            // gives day 31.
            calendar.setTime(monthDate);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String mDate = dateFormat.format(calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DATE, -1);
            String mmDate = dateFormat.format(calendar.getTime());
            GenericRawResults results = null;
            // Without a book id all books count. With one, bookId binds third, before the user id,
            // matching the placeholder order in that query.
            if (TextUtils.isEmpty(bookId)) {
                results = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate >= ? and uc.cbilldate <= ? and uc.cbilldate <= date('now', 'localtime')  and uc.cuserid= ? and bt.istate != 2 and uc.operatortype != 2 group by bt.itype", new DataType[]{
                        DataType.INTEGER, DataType.DOUBLE
                }, mDate, mmDate, user.getUserId());
            } else {
                results = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate >= ? and uc.cbilldate <= ? and uc.cbooksid=? and uc.cbilldate <= date('now', 'localtime')  and uc.cuserid= ? and bt.istate != 2 and uc.operatortype != 2 group by b" +
                        "t.itype", new DataType[]{
                        DataType.INTEGER, DataType.DOUBLE
                }, mDate, mmDate, bookId, user.getUserId());
            }
            List<Object[]> rss = results.getResults();
            // Types with no charges keep 0.0, and each non-zero itype group writes slot 1.
            for (Object[] r : rss) {
                if ((Integer) r[0] == 0) {
                    totalsArray[0] = (Double) r[1];
                } else {
                    totalsArray[1] = (Double) r[1];
                }
            }
            results.close();
            subscriber.onNext(totalsArray);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onNext(new double[2]);
        }
    }
}
