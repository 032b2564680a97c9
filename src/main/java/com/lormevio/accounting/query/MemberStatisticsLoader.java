/*
 * Breaks a user's charges down by member for a chosen period and optional book. It emits
 * CategoryItems holding each member's summed amount and its share of the overall total. The period
 * codes turn the supplied calendars into a half-open date range, which is spliced into a grouped
 * SQL query. Shares are computed in Java from the returned sums. A query failure is logged through
 * the owner's chargeHelper and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.CategoryItem;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class MemberStatisticsLoader implements Observable.OnSubscribe {

    final Context context;
    final User user;
    final int year;
    final int period;
    final String bookId;
    final Calendar startCalendar;
    final Calendar endCalendar;
    final ChargeStatisticsImpl owner;

    MemberStatisticsLoader(ChargeStatisticsImpl owner, Context context, int year, User user, String bookId, int period, Calendar startCalendar, Calendar endCalendar) {
        this.owner = owner;
        this.context = context;
        this.year = year;
        this.user = user;
        this.bookId = bookId;
        this.period = period;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
    }

    @Override
    public void call(Object o) {
        loadMemberStatistics((Subscriber<? super List<CategoryItem>>) o);
    }

    public void loadMemberStatistics(Subscriber<? super List<CategoryItem>> subscriber){
        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            List<String> params = new ArrayList<>();
            // The year field fills the first placeholder, which the SQL compares with bt.itype.
            // The user id fills the second.
            params.add(String.valueOf(year));
            params.add(user.getUserId());

            StringBuilder dateRange = new StringBuilder();

            // The book filter goes into the same builder ahead of the dates, keeping the
            // parameters in placeholder order: year, user, book, start, end.
            if (!TextUtils.isEmpty(bookId)) {
                dateRange.append(" and bc.cbooksid = ? ");
                params.add(bookId);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String start = null;
            String end = null;
            //本周
            if (this.period == 0) {
                // (DAY_OF_WEEK+5)%7 gives the days since Monday, so Thursday (5) steps back 3. The
                // range then ends at the next Monday, exclusive. Every branch shifts the passed-in
                // calendars in place.
                int day = (startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                startCalendar.add(Calendar.DATE, -day);
                start = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.DATE, 7);
                end = format.format(startCalendar.getTime());
            } else if (this.period == 1) {
                startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                start = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.MONTH, 1);
                end = format.format(startCalendar.getTime());
            } else if (this.period == 2) {
                startCalendar.set(startCalendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
                start = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.YEAR, 1);
                end = format.format(startCalendar.getTime());
            } else if (this.period == 4) {
                start = format.format(startCalendar.getTime());
                // One day is added because the upper bound is exclusive, which keeps endCalendar's
                // own day in range.
                endCalendar.add(Calendar.DATE,1);
                end = format.format(endCalendar.getTime());
            }
            // Period 3 skips the date bounds and covers every bill up to today.
            if (period != 3) {
                dateRange.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                params.add(start);
                params.add(end);
            }
            // Joins each charge to its member split rows and sums mc.imoney per member. Charges
            // with operatortype 2 or dated after today are excluded, as are bill types with istate
            // or operatortype 2.
            String sql = "SELECT bm.cmemberid, bm.cname, bm.ccolor, sum(mc.imoney) tmoney FROM BK_USER_CHARGE bc LEFT JOIN BK_BILL_TYPE bt ON bc.ibillid = bt.id LEFT JOIN bk_member_charge mc ON bc.ichargeid = mc.ichargeid LEFT JOIN bk_member bm ON mc.cmemberid = bm.cmemberid WHERE bt.operatortype != 2 AND  bt.istate != 2 AND  bt.itype = ? AND bc.cuserid = ? SEARCH_DATE_RANGE AND bc.operatortype != 2 AND date(cbilldate) <= date('now', 'localtime') GROUP BY bm.cmemberid ORDER BY sum(bc.imoney) DESC;"
                    .replace("SEARCH_DATE_RANGE", dateRange);
            GenericRawResults<Object[]> rs;
            rs = dbHelper.getUserChargeDao().queryRaw(sql
                    , new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.DOUBLE}
                    , params.toArray(new String[params.size()]));
            List<Object[]> result = rs.getResults();
            List<CategoryItem> list = new ArrayList<>(result.size());
            // The first pass totals every member amount so that the second pass can compute
            // shares: sums of 30 and 70 give 0.3 and 0.7. A total of 0 makes the double division
            // give NaN or infinity rather than throw.
            double moneySum = 0;
            for (Object[] objs : result) {
                moneySum += (Double)objs[3];
            }
            for (Object[] objs: result){
                double money = (Double) objs[3];
                CategoryItem item = new CategoryItem((String)objs[0],money,(float)(money/moneySum),(String)objs[1],(String)objs[2]);
                list.add(item);
            }
            subscriber.onNext(list);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.chargeHelper.error("getMemberStatistics failed!",e);
            subscriber.onError(e);
        }
    }

}
