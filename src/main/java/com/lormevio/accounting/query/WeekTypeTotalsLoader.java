/*
 * Sums one user's charges from Monday of the current week through today, grouped by bill type. It
 * emits a two-slot double array: slot 0 for itype 0 and slot 1 for any other itype. call forwards
 * the subscriber to loadWeekTotals, which picks a query with or without a book filter.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class WeekTypeTotalsLoader implements OnSubscribe {
    final String bookId; // 账本ID
    final Context context;
    final User user;
    final ChargeStatisticsImpl owner;

    WeekTypeTotalsLoader(ChargeStatisticsImpl outer, String bookId,
                                Context context,
                                User user) {
        owner = outer;
        this.bookId = bookId;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadWeekTotals((Subscriber<? super double[]>) o);
    }

    public void loadWeekTotals(Subscriber<? super double[]> subscriber) {
        try {
            double[] totalsArray = new double[2];
            GenericRawResults results = null;
            if (TextUtils.isEmpty(bookId)) {
                // SQLite's 'weekday 0' moves forward to the next Sunday, or stays put on a Sunday,
                // and '-6 day' then lands on that week's Monday. On a Wednesday this gives the
                // Monday two days earlier; on a Sunday, the Monday six days earlier.
                results = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate >= date('now', 'localtime', 'weekday 0', '-6 day') and uc.cuserid= ? and uc.cbilldate <= date('now', 'localtime') and bt.istate != 2 and uc.operatortype != 2 group by bt.itype", new DataType[]{
                        DataType.INTEGER, DataType.DOUBLE
                }, user.getUserId());
            } else {
                // With a book id, the user id binds first and bookId second, matching the order of
                // their placeholders.
                results = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate >= date('now', 'localtime', 'weekday 0', '-6 day') and uc.cuserid= ? and uc.cbilldate <= date('now', 'localtime') and uc.cbooksid=?  and bt.istate != 2 and uc.operatortype != 2 group by bt.itype", new DataType[]{
                        DataType.INTEGER, DataType.DOUBLE
                }, user.getUserId(), bookId);
            }
            List<Object[]> rss = results.getResults();
            // A missing type leaves its slot at 0.0, and every non-zero itype group writes slot 1.
            for (Object[] r : rss) {
                if ((Integer) r[0] == 0) {
                    totalsArray[0] = (Double) r[1];
                } else {
                    totalsArray[1] = (Double) r[1];
                }
            }
            results.close();
            // One array is emitted per subscription, and onCompleted follows after the try block.
            subscriber.onNext(totalsArray);
        } catch (SQLException e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }
}
