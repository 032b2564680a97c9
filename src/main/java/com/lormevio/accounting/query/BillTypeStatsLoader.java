/*
 * Computes per-bill-type money totals for one user as chart slices and emits them to an RxJava
 * subscriber when subscribed. ChargeStatisticsImpl builds it with copied calendars. The range code
 * picks a week, month, year, custom span or no date limit, and the resulting bounds, the optional
 * book id and the fixed filters are bound as positional SQL parameters. Each grouped row becomes a
 * ChartItemData whose percentage is its share of the summed totals. SQL failures are logged
 * through the owning manager's logger before being passed to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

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

class BillTypeStatsLoader implements Observable.OnSubscribe {

    /**
     * The owner whose chargeHelper logger receives query failures.
     */
    final ChargeStatisticsImpl manager;
    final Context context;
    /**
     * The bill-type itype to total, which is separate from range; range picks the period.
     */
    final int type;
    final User user;
    final String bookId;
    final int range;
    /**
     * Both calendars are shifted in place while the bounds are computed. getMonthlyBills passes
     * fresh copies for that reason.
     */
    final Calendar startCalendar;
    final Calendar endCalendar;

    BillTypeStatsLoader(ChargeStatisticsImpl manager, Context context, int type, User user, String bookId, int range, Calendar startCalendar, Calendar endCalendar) {
        this.manager = manager;
        this.context = context;
        this.type = type;
        this.user = user;
        this.bookId = bookId;
        this.range = range;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
    }

    /**
     * Entry point for Observable.create: the raw subscriber is handed on, so the query runs on
     * whatever thread subscribes.
     */
    @Override
    public void call(Object o) {
        //noinspection unchecked
        queryBillTypeStatistics((Subscriber) o);
    }

    public void queryBillTypeStatistics(Subscriber<? super List<com.lormevio.accounting.data.ChartItemData>> subscriber) {
        List<com.lormevio.accounting.data.ChartItemData> StatsDatas;
        DBHelper helper=DBHelper.getInstance(context);
        try {
            // Parameter order must follow the placeholders: bill-type itype, then user id, then
            // the optional book id and the two date bounds. The book and date clauses are spliced
            // in at SEARCH_DATE_RANGE, right after the user clause.
            List<String> params=new ArrayList<>();
            params.add(String.valueOf(type));
            params.add(user.getUserId());
            StringBuilder searchDateRange = new StringBuilder();
            // 添加查询账本条件
            if(!TextUtils.isEmpty(bookId)){
                searchDateRange.append(" and bc.cbooksid = ? ");
                params.add(bookId);
            }
            // 根据时间类型和起始时间，重新计算时间段
            String firstDate = null, lastDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            if (range == 0) { // 周
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d + 5) % 7 gives the days
                // since Monday. For example, Wednesday 4 gives 2 and Sunday 1 gives 6, so stepping
                // back lands on that week's Monday.
                int mDayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
                mDayOfWeek = (mDayOfWeek + 5) % 7;// 周一为一
                startCalendar.add(Calendar.DAY_OF_MONTH, -mDayOfWeek);
                firstDate = sdf.format(startCalendar.getTime());
                // The upper bound is the next Monday and is compared exclusively, so the span
                // covers exactly seven days.
                startCalendar.add(Calendar.DAY_OF_MONTH, 7);
                lastDate = sdf.format(startCalendar.getTime());
            }
            else if (range == 1) {
                // Month: from the first day of the start month up to, but not including, the first
                // day of the following month.
                startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                firstDate = sdf.format(startCalendar.getTime());
                startCalendar.add(Calendar.MONTH, 1);
                lastDate = sdf.format(startCalendar.getTime());
            }
            else if (range == 2) {
                // Year: from January 1 of the start year up to January 1 of the next year,
                // exclusive. Calendar counts months from 0, so 0 is January.
                startCalendar.set(startCalendar.get(Calendar.YEAR), 0, 1);
                firstDate = sdf.format(startCalendar.getTime());
                startCalendar.add(Calendar.YEAR, 1);
                lastDate = sdf.format(startCalendar.getTime());
            } else if (range == 4) {
                // Custom span: the start day is used as given, and the end day is advanced by one
                // so the exclusive comparison still includes the whole end date.
                firstDate = sdf.format(startCalendar.getTime());
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                lastDate = sdf.format(endCalendar.getTime());
            }

            // Range 3 adds no date clause, so the totals cover every date up to today.
            if (range != 3) {
                searchDateRange.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                params.add(firstDate);
                params.add(lastDate);
            }

            // Deleted rows (operatortype 2) in both tables and bill types with istate 2 are
            // excluded. Charges dated after today's local date are cut off, and rows are summed
            // per bill type and sorted largest total first.
            String sql="select bc.ibillid, sum(bc.imoney) tmoney, bt.cname, bt.ccoin, bt.ccolor, bt.icustom  " +
                    "from BK_USER_CHARGE bc "+
                    "left join BK_BILL_TYPE bt on bc.ibillid = bt.id "+
                    "where bt.operatortype != 2 and bt.istate != 2 and bt.itype = ?  "+
                    "and bc.cuserid=? SEARCH_DATE_RANGE and bc.operatortype != 2  and date(cbilldate) <= date('now', 'localtime') "+
                    "group by bc.ibillid " +
                    "order by sum(bc.imoney) desc;";
            // The marker becomes empty when neither a book filter nor a date filter was appended.
            sql=sql.replace("SEARCH_DATE_RANGE",searchDateRange);
            // Column types line up with the select list. Only the summed money is read as a
            // double, so icustom comes back as a string.
            DataType[] dTypes=new DataType[]{DataType.STRING, DataType.DOUBLE,DataType.STRING,
                    DataType.STRING, DataType.STRING, DataType.STRING};
            String[] args=new String[params.size()];
            params.toArray(args);
            GenericRawResults<Object[]> qstatement = helper.getUserChargeDao()
                    .queryRaw(sql, dTypes,args);
            List<Object[]> rawdatas= qstatement.getResults();
            StatsDatas=new ArrayList<>(rawdatas.size());
            // Grand total used for the percentages. With no rows neither loop runs, so no division
            // takes place.
            double sumnum=0d;
            for (Object[] rawdata : rawdatas) {
                sumnum+=(double)rawdata[1];
            }
            double money;
            float percentage;
            for (Object[] data : rawdatas) {
               money=(double)data[1];
                // Share of the grand total as a fraction; for example, totals 30 and 70 give 0.3
                // and 0.7.
                percentage=(float) (money / sumnum);
                // A bill type counts as custom only when icustom reads exactly "1".
                StatsDatas.add(new com.lormevio.accounting.data.ChartItemData((String) data[0],(double) data[1],
                        percentage, (String) data[2], (String) data[3], (String) data[4],
                        "1".equals(data[5])));
            }
            subscriber.onNext(StatsDatas);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // Only SQLException is caught here. It is logged through the shared chargeHelper and
            // then forwarded as onError.
            manager.chargeHelper.d("getBillTypeStatistics failed!",e);
            subscriber.onError(e);
        }
        
    }
}
