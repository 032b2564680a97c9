/*
 * Sums one account's charges by bill-type itype and emits the totals as a two-element array. Index
 * 0 holds itype 0 and index 1 holds other itypes. The id passed as user is matched against
 * uc.ifunsid, and deleted charges and charges dated after today are skipped. A book filter is
 * spliced in when bookId is non-empty.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ChargeTotalsLoader implements Observable.OnSubscribe{

    final ChargeStatisticsImpl manager;
    final String bookId;
    final Context context;
    final String user;

    ChargeTotalsLoader(ChargeStatisticsImpl manager, String bookId, Context context, String user) {
        this.manager = manager;
        this.bookId = bookId;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        //noinspection unchecked
        queryTotals((Subscriber)o);
    }

    public void queryTotals(Subscriber<? super double[]> subscriber) {
        try {
            GenericRawResults rStmt;
            // Both slots start at 0, so a type with no charges reports zero.
            double[] ret = new double[2];
            String sql="select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc "+
                    "left join bk_bill_type bt on uc.ibillid = bt.id where uc.ifunsid= ? "+
                    "and uc.operatortype != 2  and date(uc.cbilldate) <= date('now', 'localtime') group by bt.itype";
            DataType[] type=new DataType[]{DataType.INTEGER,DataType.DOUBLE};
            if(TextUtils.isEmpty(bookId)) {
                rStmt = DBHelper.getInstance(context).getUserChargeDao()
                        .queryRaw(sql, type, user);
            }else{
                // Placing the book clause just before group by keeps the placeholder order aligned
                // with the user, bookId argument order.
                sql=sql.replace(" group by"," and uc.cbooksid = ? group by");
                rStmt = DBHelper.getInstance(context).getUserChargeDao()
                        .queryRaw(sql, type, user,bookId);

            }
            int chargeType;
            for (Object[] row : (List<Object[]>) rStmt.getResults()) {
                chargeType =(Integer) row[0];
                // A row with itype 0 fills ret[0]; a row with any other itype fills ret[1].
                if( chargeType==0){
                    ret[0]= (Double) row[1];
                }else{
                    ret[1]= (Double) row[1];
                }
            }
            rStmt.close();
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // A query failure emits a zeroed pair instead of an error.
            subscriber.onNext(new double[2]);
        }
    }
}
