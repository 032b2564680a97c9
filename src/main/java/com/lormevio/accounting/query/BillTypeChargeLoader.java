/*
 * Loads the charges of one bill type for one user within a calendar month, newest first, and emits
 * them as one list of ChargeItemData through an RxJava OnSubscribe. The constructor captures every
 * filter. When subscribed, call hands the subscriber to loadChargeItems, which builds a
 * parameterised SQL query, reads all rows through the user-charge DAO and maps each row to an
 * item. Success ends with onNext then onCompleted; any exception goes to onError instead.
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

class BillTypeChargeLoader implements OnSubscribe {
    final Context context;
    final User user;
    final String billId;
    final String monthText;
    final String bookId;
    final Date startDate;
    final Date endDate;
    final ChargeStatisticsImpl owner;

    BillTypeChargeLoader(ChargeStatisticsImpl outer, Context context,
                            String monthText,
                            String billId,
                            User user, String bookId, Date startDate,
                            Date endDate) {
        owner = outer;
        this.context = context;
        this.monthText = monthText;
        this.billId = billId;
        this.user = user;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void call(Object o) {
        // OnSubscribe is used raw here, so the subscriber arrives as Object and the cast fixes the
        // element type this loader emits.
        loadChargeItems((Subscriber<? super List<ChargeItemData>>) o);
    }

    public void loadChargeItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            // monthText must parse as yyyy-MM-dd, and a ParseException lands in the catch and is
            // reported through onError. Only the year and month matter: day 17 is reset to day 01
            // next, so monthDate equals what date(cbilldate, 'start of month') yields for every
            // charge in that month.
            calendar.setTime(dateFormat.parse(monthText));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String monthDate = dateFormat.format(calendar.getTime());
            // Parameters bind by position, so this list must grow in the order the placeholders
            // appear: the three fixed ones first, then each optional clause in the order it is
            // appended to se.
            List<String> params = new ArrayList<>();
            params.add(billId);
            params.add(user.getUserId());
            params.add(monthDate);
            StringBuilder se = new StringBuilder();
            if (!TextUtils.isEmpty(bookId)) {
                se.append(" and uc.cbooksid=? ");
                params.add(bookId);
            }
            // Dates compare as yyyy-MM-dd text, which sorts the same as the calendar, so these
            // bounds narrow the month further; a start after the end simply yields an empty list.
            if (startDate != null) {
                se.append(" and uc.cbilldate >= ? ");
                params.add(dateFormat.format(startDate));
            }
            if (endDate != null) {
                se.append(" and uc.cbilldate <= ? ");
                params.add(dateFormat.format(endDate));
            }
            // EXTRA_RANGE_STR sits after every fixed placeholder, which keeps the optional
            // parameters behind the fixed ones. The cbilldate <= today bound drops future-dated
            // charges.
            String mql = "SELECT uc.ichargeid, uc.imoney, uc.cbilldate, bt.cname, bt.ccoin, uc.thumburl, uc.cmemo, bt.itype, bt.ccolor, bt.icustom ,uc.cwritedate,uc.cbooksid FROM BK_USER_CHARGE uc LEFT JOIN BK_BILL_TYPE bt ON uc.ibillid = bt.id " +
                    "WHERE uc.ibillid = ? AND uc.operatortype != 2 AND uc.cuserid = ?  AND date(cbilldate, 'start of month') = ? and uc.cbilldate <= date('now', 'localtime') EXTRA_RANGE_STR ORDER BY uc.cbilldate DESC, uc.cwritedate DESC; ";
            // 查询根据日期进行筛选的情况下的数据
            mql = mql.replace("EXTRA_RANGE_STR", se.toString());
            GenericRawResults results = helper.getUserChargeDao().queryRaw(mql, new DataType[]{
                    DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.INTEGER, DataType.STRING, DataType.STRING, DataType.STRING
            }, params.toArray(new String[params.size()]));

            // getResults reads every row into a list, so the raw results can be closed before the
            // rows are mapped.
            List<Object[]> resultss = results.getResults(); // 获取查询结果
            results.close();
            List<ChargeItemData> billTypes = new ArrayList<>(resultss.size());
            for (Object[] rs : resultss) {
                // Each row becomes one item, with column 2 re-parsed as a Date; bt.icustom counts
                // as true only when it is the text 1. A month with no matching rows emits an empty
                // list.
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
