/*
 * Loads one member's charges for one user within a calendar month and emits them as one list of
 * ChargeItemData. The results can be narrowed by book, date range and bill-type kind. call
 * forwards the subscriber to loadChargeItemsByMember, which joins each charge to its bill type and
 * to bk_member_charge, taking the amount from the member row rather than the charge. Success ends
 * with onNext then onCompleted; parse, database or mapping failures go to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.ChargeItemData;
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

class MemberChargeItemLoader implements OnSubscribe {
    final Context context; // 上下文对象
    final User user; // 用户信息
    final String memberId; // 成员ID
    final String monthText; // 月份文本
    final String bookId; // 账本ID
    /**
     * Chooses the bill-type filter: 0 keeps itype 1, 1 keeps itype 0, and any other value adds no
     * type filter.
     */
    final int itemType; // 项目类型
    final Date startDate; // 开始日期
    final Date endDate; // 结束日期
        final ChargeStatisticsImpl owner;

    MemberChargeItemLoader(ChargeStatisticsImpl outer, Context context,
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
        loadChargeItemsByMember((Subscriber<? super List<ChargeItemData>>) o);
    }


    public void loadChargeItemsByMember(Subscriber<? super List<ChargeItemData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            // monthText must be yyyy-MM-dd. Its day is reset to 01, so day 23 becomes day 01 and
            // monthDate equals date(cbilldate, 'start of month') for every charge in that month.
            calendar.setTime(dateFormat.parse(monthText));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String monthDate = dateFormat.format(calendar.getTime());
            // Placeholders bind by position, so parameters are added in the order their clauses
            // appear in the finished SQL: member, user and month, then book, start, end and type
            // as each applies.
            List<String> params = new ArrayList<>();
            params.add(memberId);
            params.add(user.getUserId());
            params.add(monthDate);

            StringBuilder se = new StringBuilder();
            if (!TextUtils.isEmpty(bookId)) {
                se.append(" and uc.cbooksid=? ");
                params.add(bookId);
            }
            // Dates compare as yyyy-MM-dd text, whose order matches the calendar; bounds outside
            // the month just shrink the result, possibly to empty.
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
                // The type value is bound as the text 1 or 0, like every other parameter.
                se.append(" and bt.itype = ? ");
                params.add(String.valueOf(1));
            } else if (itemType == 1) {
                // 收入明细
                se.append(" and bt.itype = ? ");
                params.add(String.valueOf(0));
            }
            // The WHERE on mc.cmemberid drops charges without a member row, and bt.istate != 2
            // drops charges whose bill type has that state. EXTRA_RANGE_STR follows all fixed
            // placeholders, so the optional parameters bind last.
            String mql = "SELECT uc.ichargeid, mc.imoney, uc.cbilldate, bt.cname, bt.ccoin, uc.thumburl, uc.cmemo, bt.itype, bt.ccolor, bt.icustom ,uc.cwritedate,uc.cbooksid " +
                    "FROM BK_USER_CHARGE uc LEFT JOIN BK_BILL_TYPE bt ON uc.ibillid = bt.id LEFT JOIN bk_member_charge mc ON uc.ichargeid = mc.ichargeid " +
                    "WHERE mc.cmemberid = ? AND uc.operatortype != 2 AND uc.cuserid = ?  AND date(cbilldate, 'start of month') = ? and uc.cbilldate <= date('now', 'localtime') and bt.istate != 2 EXTRA_RANGE_STR ORDER BY uc.cbilldate DESC, uc.cwritedate DESC; ";
            // 查询根据日期进行筛选的情况下的数据
            mql = mql.replace("EXTRA_RANGE_STR", se.toString());
            GenericRawResults results = helper.getUserChargeDao().queryRaw(mql, new DataType[]{
                    DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.INTEGER, DataType.STRING, DataType.STRING, DataType.STRING
            }, params.toArray(new String[params.size()]));

            List<Object[]> resultss = results.getResults(); // 获取查询结果
            results.close();
            List<ChargeItemData> billTypes = new ArrayList<>(resultss.size());
            for (Object[] rs : resultss) {
                // Each row becomes one item in query order, newest bill date first and then newest
                // write time. bt.icustom is true only when it is the text 1.
                ChargeItemData chargeItemData = new ChargeItemData((String) rs[0], dateFormat.parse((String) rs[2]), (Double) rs[1], (String) rs[3], (String) rs[4], (String) rs[5], (String) rs[6], (Integer) rs[7], (String) rs[8], "1".equals(rs[9]), (String) rs[10], (String) rs[11]);
                billTypes.add(chargeItemData);
            }
            subscriber.onNext(billTypes); // 发送记账列表
            subscriber.onCompleted(); // 完成订阅
        } catch (Exception e) {
            subscriber.onError(e); // 发送错误信息
        }
    }

}
