/*
 * Finds the earliest bill date among a user's charges not marked deleted, optionally limited to
 * one book. It emits that date as a Date, or null when no charge matches.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.lormevio.accounting.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class EarliestChargeDate implements Observable.OnSubscribe {
    final String bookId;
    final Context context;
    final String userId;
    final ChargeStoreImpl owner;

    EarliestChargeDate(ChargeStoreImpl owner, Context context, String bookId, String userId) {
        this.owner = owner;
        this.context = context;
        this.bookId = bookId;
        this.userId = userId;
    }

    @Override
    public void call(Object o) {
        queryEarliestChargeDate((Subscriber<? super Date>) o);
    }

    public void queryEarliestChargeDate(Subscriber<? super Date> out) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            GenericRawResults qBuilder;
            String sql = "select min(cbilldate) from bk_user_charge where cuserid=? and operatortype != 2";
            // The book filter and its bind value are added together, so placeholders and arguments
            // always match.
            if (!TextUtils.isEmpty(bookId)) {
                sql += " and cbooksid=? ";
                qBuilder = helper.getUserChargeDao()
                        .queryRaw(sql, userId, bookId);
            } else {
                qBuilder = helper.getUserChargeDao()
                        .queryRaw(sql, new String[]{userId});
            }
            String[] r = (String[]) qBuilder.getFirstResult();
            String date = r[0];
            // min over no rows yields NULL, which arrives as an empty or null string and is
            // emitted as a null Date.
            if (TextUtils.isEmpty(date)) {
                out.onNext(null);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                out.onNext(format.parse(date));
            }
            out.onCompleted();
        } catch (Exception e) {
            out.onError(e);
        }
    }
}
