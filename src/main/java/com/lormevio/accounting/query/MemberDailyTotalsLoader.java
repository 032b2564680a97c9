/*
 * Produces per-day totals of one member's charges for one user within a calendar month and emits
 * them as one list of ItemAmountData, newest day first. Its filters match those of the member
 * charge list: book, date range and bill-type kind are optional and bind after the member, user
 * and month. Each day's total adds member amounts of itype 0, subtracts all others and counts the
 * charges on that day. Success ends with onNext then onCompleted; any exception goes to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class MemberDailyTotalsLoader implements OnSubscribe {
    final Context context; // 上下文对象
    final User user; // 用户信息
    final String memberId; // 成员ID
    final String monthText; // 月份文本
    final String bookId; // 账本ID
    /**
     * 0 restricts to itype 1, 1 restricts to itype 0, and anything else includes both.
     */
    final int itemType; // 项目类型
    final Date startDate; // 开始日期
    final Date endDate; // 结束日期
    final ChargeStatisticsImpl owner;

    MemberDailyTotalsLoader(ChargeStatisticsImpl outer, Context context,
                                   String monthText,
                                   String memberId,
                                   User user, String bookId, Date startDate,
                                   Date endDate, int itemType) {
        owner = outer;
        this.context = context;
        this.monthText = monthText;
        this.memberId = memberId;
        this.user = user;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.itemType = itemType;
    }


    @Override
    public void call(Object o) {
        loadDailyTotals((Subscriber<? super List<ItemAmountData>>) o);
    }

    public void loadDailyTotals(Subscriber<? super List<ItemAmountData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            // A monthText on day 9 is moved to day 01 of its month, the value date(cbilldate,
            // 'start of month') yields for charges in that month. Unparseable text ends in
            // onError.
            calendar.setTime(dateFormat.parse(monthText));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String monthDate = dateFormat.format(calendar.getTime());
            // The order of additions here must follow the order of placeholders in the final SQL,
            // since binding is positional.
            List<String> params = new ArrayList<>();
            params.add(memberId);
            params.add(user.getUserId());
            params.add(monthDate);

            StringBuilder se = new StringBuilder();
            if (!TextUtils.isEmpty(bookId)) {
                se.append(" and uc.cbooksid=? ");
                params.add(bookId);
            }
            if (startDate != null) {
                se.append(" and uc.cbilldate >= ? ");
                params.add(dateFormat.format(startDate));
            }

            if (endDate != null) {
                se.append(" and uc.cbilldate <= ? ");
                params.add(dateFormat.format(endDate));
            }

            // 支出明细
            if (itemType == 0) {
                se.append(" and bt.itype = ? ");
                params.add(String.valueOf(1));
            } else if (itemType == 1) {
                // 收入明细
                se.append(" and bt.itype = ? ");
                params.add(String.valueOf(0));
            }

            // With the type filter on, every row of a day shares one itype. A day with two itype 1
            // charges of 30 and 20 totals -50 with a count of 2, while two itype 0 charges of the
            // same amounts total 50.
            String mql = "SELECT uc.cbilldate, sum(CASE bt.itype WHEN 0 THEN mc.imoney ELSE -mc.imoney END) total_money, count(uc.ichargeid) chargecount " +
                    "FROM BK_USER_CHARGE uc LEFT JOIN BK_BILL_TYPE bt ON uc.ibillid = bt.id LEFT JOIN bk_member_charge mc ON uc.ichargeid = mc.ichargeid WHERE " +
                    "uc.operatortype != 2 AND mc.cmemberid = ? AND uc.cuserid = ? AND date(cbilldate, 'start of month') = ? and uc.cbilldate <= date('now', 'localtime') " +
                    "AND bt.istate != 2 EXTRA_RANGE_STR GROUP BY uc.cbilldate ORDER BY uc.cbilldate DESC";
            // EXTRA_RANGE_STR lies before GROUP BY, so the optional clauses filter rows before
            // they are summed.
            mql = mql.replace("EXTRA_RANGE_STR", se.toString());
            GenericRawResults results = helper.getUserChargeDao().queryRaw(mql, new DataType[]{
                    DataType.STRING, DataType.DOUBLE, DataType.INTEGER
            }, params.toArray(new String[params.size()]));
            List<Object[]> resultss = results.getResults();
            results.close();
            List<ItemAmountData> moneyItems = new ArrayList<>(resultss.size());
            for (Object[] rs : resultss) {
                // Columns map in select order: bill date text, signed total, charge count. Days
                // without charges produce no entry.
                ItemAmountData itemAmount = new ItemAmountData((String) rs[0], (Double) rs[1], (Integer) rs[2]);
                moneyItems.add(itemAmount);
            }
            subscriber.onNext(moneyItems);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

}
