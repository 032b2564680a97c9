package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.b.q;
import com.a.a.d.d_2;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

import c.bi.a_2;
import c.cy;

/**
 * Sums amounts by type from Monday of the current week up to today.
 */
class WeekTypeTotalsLoader implements a_2 {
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
        loadWeekTotals((cy<? super double[]>) o);
    }

    public void loadWeekTotals(cy<? super double[]> subscriber) {
        try {
            double[] totalsArray = new double[2];
            q results = null;
            if (TextUtils.isEmpty(bookId)) {
                // 'weekday 0' moves forward to the next Sunday, or stays on today if it is Sunday,
                // and '-6 day' then steps back to that week's Monday. On Wednesday 2020-01-08 the
                // range starts 2020-01-06.
                results = DBHelper.getInstance(context).getUserChargeDao().a("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate >= date('now', 'localtime', 'weekday 0', '-6 day') and uc.cuserid= ? and uc.cbilldate <= date('now', 'localtime') and bt.istate != 2 and uc.operatortype != 2 group by bt.itype", new d_2[]{
                        d_2.INTEGER, d_2.DOUBLE
                }, user.getUserId());
            } else {
                // The argument order is user id and then book id, matching the placeholder order
                // in this query, which differs from the month loader.
                results = DBHelper.getInstance(context).getUserChargeDao().a("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate >= date('now', 'localtime', 'weekday 0', '-6 day') and uc.cuserid= ? and uc.cbilldate <= date('now', 'localtime') and uc.cbooksid=?  and bt.istate != 2 and uc.operatortype != 2 group by bt.itype", new d_2[]{
                        d_2.INTEGER, d_2.DOUBLE
                }, user.getUserId(), bookId);
            }
            List<Object[]> rss = results.d();
            for (Object[] r : rss) {
                // itype 0 goes into slot 0 and everything else into slot 1, with the last non-zero
                // group overwriting any earlier one.
                if ((Integer) r[0] == 0) {
                    totalsArray[0] = (Double) r[1];
                } else {
                    totalsArray[1] = (Double) r[1];
                }
            }
            results.a();
            subscriber.onNext(totalsArray);
        } catch (SQLException e) {
            subscriber.onError(e);
        }
        // This runs even after onError, so a subscriber can receive onCompleted following an
        // error.
        subscriber.onCompleted();
    }
}
