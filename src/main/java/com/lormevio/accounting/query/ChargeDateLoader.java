/*
 * Loads the distinct bill dates on which a user has charges within one calendar month, optionally
 * limited to one book, and emits them as strings through an RxJava subscriber. The query inputs
 * are captured at construction. Each subscription runs the query once on the subscribing thread
 * and delivers one list followed by completion, or an error if the query throws SQLException.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class ChargeDateLoader implements Observable.OnSubscribe {

    final Context context;
    final User user;
    final int year;
    final int month;
    final String bookId;
    final ChargeStatisticsImpl owner;

    ChargeDateLoader(ChargeStatisticsImpl owner, Context context, int year, int month, String bookId, User user) {
        this.owner = owner;
        this.context = context;
        this.year = year;
        this.month = month;
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        // The raw OnSubscribe interface hands the subscriber over as Object, so it is cast to the
        // typed subscriber that the loader expects.
        loadChargeDates((Subscriber<? super List<String>>) o);
    }

    public void loadChargeDates(Subscriber<? super List<String>> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Calendar ca = Calendar.getInstance();
        // month is 1-based and shifted down by one for Calendar, so month=3 selects Calendar index
        // 2, and sdate becomes the first day of that month in yyyy-MM-dd form. The time fields
        // keep their current values, but the pattern drops them.
        ca.set(year, month - 1, 1);
        Date date = ca.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String sdate = format.format(date);
        try {
            GenericRawResults<String[]> rawResults;
            if (TextUtils.isEmpty(bookId)) {
                // A bill matches when its date, moved to the start of its month, equals sdate.
                // Rows whose bill type has istate 2 or whose operatortype is 2 are excluded.
                rawResults = dbHelper.getUserChargeDao().queryRaw("select distinct uc.cbilldate from bk_user_charge uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id where date(uc.cbilldate, 'start of month') = date(?) "
                        + " and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid=?", sdate, user.getUserId());
            } else {
                // A non-empty bookId adds a third placeholder that restricts rows to that book.
                // Null or empty means all books.
                rawResults = dbHelper.getUserChargeDao().queryRaw("select distinct uc.cbilldate from bk_user_charge uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id where date(uc.cbilldate, 'start of month') = date(?) "
                        + " and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid=? and uc.cbooksid=? ", sdate, user.getUserId(), bookId);
            }
            List<String[]> dates = rawResults.getResults();
            List<String> resultDataList = new ArrayList<>(dates.size());
            for (String[] strs : dates) {
                // Each raw row holds only the cbilldate column, so index 0 is the whole value.
                resultDataList.add(strs[0]);
            }
            subscriber.onNext(resultDataList);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }

}
