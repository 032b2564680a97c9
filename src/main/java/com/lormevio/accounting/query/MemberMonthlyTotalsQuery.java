/*
 * Summarises, per calendar month, the amounts one member holds in a user's charges, with optional
 * filters for year, book, date range and charge direction, and emits them as a list of
 * MonthSummary. Subscription runs call, which builds the extra WHERE text and the bind values side
 * by side, splices the text into the query at its placeholder, runs it synchronously and maps each
 * row. The list is followed by completion; SQLException goes to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.MonthSummary;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MemberMonthlyTotalsQuery implements Observable.OnSubscribe {
    final ChargeStatisticsImpl chargeStatistics;
    final Context context;
    final User user;
    final int year;
    final String bookId;
    final Date startDate;
    final Date endDate;
    final int chargeType;
    final String memberId;

    MemberMonthlyTotalsQuery(ChargeStatisticsImpl chargeStatistics, Context context, User user, String memberId,
                             int year, String bookId, Date startDate, Date endDate, int chargeType) {
        this.chargeStatistics = chargeStatistics;
        this.context = context;
        this.user = user;
        this.memberId = memberId;
        this.year = year;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.chargeType = chargeType;
    }

    @Override
    public void call(Object o) {
        queryMemberMonthlyTotals((Subscriber) o);
    }

    public void queryMemberMonthlyTotals(Subscriber<? super List<MonthSummary>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            String sql;
            DataType[] columnTypes;
            // The first two values fill the fixed cuserid and cmemberid placeholders. Every
            // optional condition below appends its text and its value together, so placeholders
            // and values stay in the same order.
            List<String> bindArgs = new ArrayList<>();
            bindArgs.add(user.getUserId());
            bindArgs.add(memberId);
            StringBuilder extraWhere = new StringBuilder();
            // A year below 1900, such as 0, skips the year filter and covers all years. Otherwise
            // year Y binds Y-01-01, the value date(..., 'start of year') returns for any bill in
            // that year.
            if (year >= 1900) {
                extraWhere.append(" and date(uc.cbilldate, 'start of year') = ? ");
                bindArgs.add(year + "-01-01");
            }

            if (!TextUtils.isEmpty(bookId)) {
                extraWhere.append(" and uc.cbooksid=? ");
                bindArgs.add(bookId);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // A null bound leaves the range open; both bounds are inclusive and are compared as
            // yyyy-MM-dd text.
            if (startDate != null) {
                extraWhere.append(" and uc.cbilldate >= ? ");
                bindArgs.add(sdf.format(startDate));
            }
            if (endDate != null) {
                extraWhere.append(" and uc.cbilldate <= ? ");
                bindArgs.add(sdf.format(endDate));
            }

            // charge type 0 keeps bill type 1 (charge_out), charge type 1 keeps bill type 0 (charge_in)
            if (chargeType == 0) {
                extraWhere.append(" and bt.itype = ? ");
                bindArgs.add(String.valueOf(1));
            } else if (chargeType == 1) {
                extraWhere.append(" and bt.itype = ? ");
                bindArgs.add(String.valueOf(0));
            }

            // Sums use mc.imoney, the member's row from bk_member_charge, rather than the charge's
            // full amount. Because mc.cmemberid = ? sits in the WHERE clause, charges with no
            // matching member row are dropped, and charge_count counts the joined member rows.
            // Future-dated bills and bill types with istate 2 are excluded.
            sql = ("select date(uc.cbilldate, 'start of month') charge_month, " +
                    "sum(case bt.itype when 0 then mc.imoney else 0 end) charge_in, " +
                    " sum(case bt.itype when 1 then mc.imoney else 0 end) charge_out, " +
                    "count(uc.ichargeid) charge_count, count(distinct uc.cbilldate) day_count from " +
                    "bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id " +
                    "LEFT JOIN bk_member_charge mc ON uc.ichargeid = mc.ichargeid " +
                    "where uc.operatortype !=2 and uc.cuserid= ? and bt.istate != 2  and mc.cmemberid = ? " +
                    "and uc.cbilldate <= date('now', 'localtime')  EXTRA_RANGE_STR " +
                    "group by date(uc.cbilldate, 'start of month') " +
                    "order by uc.cbilldate desc ").replace("EXTRA_RANGE_STR", extraWhere.toString());

            // Column order is month string, income, expense, count, distinct days, as the casts in
            // the loop expect.
            columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER, DataType.INTEGER};

            GenericRawResults results = helper.getUserChargeDao().queryRaw(sql,
                    columnTypes, bindArgs.toArray(new String[bindArgs.size()]));
            List<Object[]> data = results.getResults();
            List<MonthSummary> yearSummaries = new ArrayList<>(data.size());
            for (Object[] row : data) {
                yearSummaries.add(new MonthSummary((String) row[0], (Double) row[1], (Double) row[2], (Integer) row[3], (Integer) row[4]));
            }
            subscriber.onNext(yearSummaries);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
