/*
 * Totals the user's charges from the start of the current local year up to today, split into bill
 * type 0 versus all other types, optionally limited to one book, and emits the pair as a
 * two-element double array. Subscription runs call, which runs a grouped raw query, folds its rows
 * into the array and closes the results before emitting. SQLException goes to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class FundYearTypeTotalsQuery implements Observable.OnSubscribe {
    final ChargeStatisticsImpl chargeStatistics;
    final String bookId;
    final Context context;
    final User user;

    FundYearTypeTotalsQuery(ChargeStatisticsImpl chargeStatistics, String bookId, Context context, User user) {
        this.chargeStatistics = chargeStatistics;
        this.bookId = bookId;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryYearTypeTotals((Subscriber) o);
    }

    public void queryYearTypeTotals(Subscriber<? super double[]> subscriber) {
        try {

            // [0]: total of bill type 0, [1]: total of the other bill types
            double[] typeTotals = new double[]{0, 0};
            String sql;
            List<Object[]> dataList;
            DataType[] columnTypes = {DataType.INTEGER, DataType.DOUBLE};
            GenericRawResults data;
            if (TextUtils.isEmpty(bookId)) {
                // Grouping by bt.itype yields one row per type. Charges whose bill type is missing
                // or has istate 2 drop out, because bt.istate != 2 is not true for a null. Rows
                // with operatortype 2 are also excluded.
                sql = "select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc " +
                        "left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate " +
                        ">= date('now', 'localtime', 'start of year') and uc.cbilldate " +
                        "<= date('now', 'localtime') and " +
                        "uc.cuserid= ? and bt.istate != 2 and " +
                        "uc.operatortype != 2 group by bt.itype";
                data = DBHelper.getInstance(context).getUserChargeDao().queryRaw(sql, columnTypes, user.getUserId());

                dataList = data.getResults();
            } else {
                sql = "select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc " +
                        "left join bk_bill_type bt on uc.ibillid = bt.id where uc.cbilldate " +
                        ">= date('now', 'localtime', 'start of year') and uc.cbilldate " +
                        "<= date('now', 'localtime') and uc.cbooksid=? " +
                        " and uc.cuserid= ? and bt.istate != 2 and " +
                        "uc.operatortype != 2 group by bt.itype";
                // Bind order is book, then user, following the placeholder order in this WHERE
                // clause.
                data = DBHelper.getInstance(context).getUserChargeDao().queryRaw(sql, columnTypes, bookId, user.getUserId());

                dataList = data.getResults();
            }
            // Slot 0 can be assigned rather than added to, because grouping gives at most one
            // type-0 row. If no rows match, both slots stay 0 and that zero pair is still emitted.
            for (Object[] objects : dataList) {
                // Every non-zero type adds into slot 1, so with several such types their sums
                // are totalled together.
                if ((Integer) objects[0] == 0) {
                    typeTotals[0] = (Double) objects[1];
                } else {
                    typeTotals[1] += (Double) objects[1];
                }
            }
            data.close();
            subscriber.onNext(typeTotals);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
