/*
 * Sums one user's charges on a single day, grouped by bill type, and emits the result once as a
 * two-slot double array. call passes the subscriber to loadDayTotals, which picks one of two
 * queries depending on whether a book id narrows the search. Slot 0 holds the total for itype 0
 * and slot 1 the total for any other itype.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class DayTypeTotalsLoader implements OnSubscribe {
    final Date date; // 目标日期
    final String bookId; // 账本ID
    final Context context;
    final User user;
    final ChargeStatisticsImpl owner;

    DayTypeTotalsLoader(ChargeStatisticsImpl outer, Date date,
                               String bookId,
                               Context context,
                               User user) {
        owner = outer;
        this.date = date;
        this.bookId = bookId;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadDayTotals((Subscriber<? super double[]>) o);
    }

    public void loadDayTotals(Subscriber<? super double[]> subscriber) {
        try {
            double[] totalsArray = new double[2];
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // A null date falls back to today, and cbilldate is then matched exactly as yyyy-MM-dd
            // text.
            String ddDate = dateFormat.format(date != null ? date : new Date());
            GenericRawResults results = null;
            // An empty or null bookId sums across all books; otherwise the extra cbooksid
            // placeholder takes the third bound argument.
            if (TextUtils.isEmpty(bookId)) {
                results = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate = ? and uc.cuserid= ? and bt.istate != 2 and uc.operatortype != 2 group by bt.itype", new DataType[]{
                        DataType.INTEGER, DataType.DOUBLE
                }, ddDate, user.getUserId());
            } else {
                results = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate = ? and uc.cuserid= ? and bt.istate != 2 and uc.operatortype != 2 and uc.cbooksid=? group by bt.itype", new DataType[]{
                        DataType.INTEGER, DataType.DOUBLE
                }, ddDate, user.getUserId(), bookId);
            }
            List<Object[]> rss = results.getResults();
            // A type with no charges that day leaves its slot at 0.0, and every non-zero itype
            // group writes slot 1.
            for (Object[] r : rss) {
                if ((Integer) r[0] == 0) {
                    totalsArray[0] = (Double) r[1];
                } else {
                    totalsArray[1] = (Double) r[1];
                }
            }
            results.close();
            subscriber.onNext(totalsArray);
        } catch (SQLException e) {
            // On an SQLException the subscriber still gets a zero-filled array rather than an
            // error, and the onCompleted below runs on both paths.
            subscriber.onNext(new double[2]);
        }
        subscriber.onCompleted();
    }
}
