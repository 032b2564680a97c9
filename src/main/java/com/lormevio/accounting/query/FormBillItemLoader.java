/*
 * Loads the charges of one bill type in the user's current book, paged by day. It picks up to
 * limit distinct bill dates below an upper bound and at or above a lower bound, then returns every
 * charge on those dates, newest first. Rows are mapped into ChargeItemData and emitted once
 * through an RxJava subscriber. Database and date-parse failures are logged through the owner's
 * chargeHelper and sent to onError, and the elapsed time is logged whether the load succeeds or
 * fails.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class FormBillItemLoader implements Observable.OnSubscribe {

    final Date startDate;
    final Context context;
    final Date endDate;
    final User user;
    final int billType;
    final int limit;
    final ChargeStatisticsImpl owner;

    FormBillItemLoader(ChargeStatisticsImpl owner, Date startDate, Context context, Date endDate, User user, int billType, int limit) {
        this.owner = owner;
        this.startDate = startDate;
        this.context = context;
        this.endDate = endDate;
        this.user = user;
        this.billType = billType;
        this.limit = limit;
    }

    @Override
    public void call(Object o) {
        loadFormBillItems((Subscriber<? super List<ChargeItemData>>) o);
    }

    public void loadFormBillItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        // startDate acts as the exclusive upper bound and endDate as the inclusive lower bound.
        // Passing the oldest date of one page as startDate therefore returns the next, older page.
        Date limitDate = startDate;
        // no bound given: use tomorrow so that today's bills are included
        if (limitDate == null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            limitDate = c.getTime();
        }

        long start = System.currentTimeMillis();
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String date1 = format.format(limitDate);
            // endDate is formatted with no null check, so callers must supply it.
            String date2 = format.format(endDate);
            String userId = user.getUserId();
            String ibillid = String.valueOf(billType);
            // The book filter comes from the user's current books type, not from a constructor
            // argument.
            String booksId = user.getBooksType().getBooksId();
            GenericRawResults<Object[]> rs;
            if (TextUtils.isEmpty(ibillid)) {
                rs = dbHelper.getUserChargeDao().queryRaw("select uc.ichargeid, uc.imoney, uc.cbilldate, "
                                + "bt.cname, bt.ccoin, bt.itype, uc.cmemo, uc.thumburl "
                                + ", bt.ccolor, bt.icustom,uc.cwritedate,uc.cbooksid from BK_USER_CHARGE uc left join " +
                                "BK_BILL_TYPE bt on uc.ibillid = bt.id "
                                + "left join ( "
                                + "select distinct uc.cbilldate from BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id where uc.cbilldate < ? and cbilldate <= date('now', 'localtime') and bt.istate != 2 " +
                                "and uc.cbilldate >= ? and uc.operatortype != 2 and uc.ibillid=? and uc.cuserid = ? order by cbilldate desc limit ? ) d "
                                + "on uc.cbilldate = d.cbilldate "
                                + "where uc.operatortype != 2 and bt.istate != 2 and d.cbilldate is not null and uc.cuserid = ? and ibillid=? order by uc.cbilldate desc, uc.cwritedate desc"
                        , new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING,
                                DataType.INTEGER, DataType.STRING, DataType.STRING, DataType.STRING}, date1, date2, userId, String.valueOf(limit), userId);
            } else {
                // The derived table d picks the latest limit distinct bill dates that fall in the
                // range, are not in the future and have a live charge of this bill type. Dropping
                // rows where d.cbilldate is null keeps only charges on those dates. Values follow
                // placeholder order: dates, bill id, user, book and limit, then user, book and
                // bill id again for the outer filter.
                rs = dbHelper.getUserChargeDao().queryRaw("select uc.ichargeid, uc.imoney, uc.cbilldate, "
                                + "bt.cname, bt.ccoin, bt.itype, uc.cmemo, uc.thumburl "
                                + ", bt.ccolor, bt.icustom,uc.cwritedate,uc.cbooksid from BK_USER_CHARGE uc left join " +
                                "BK_BILL_TYPE bt on uc.ibillid = bt.id "
                                + "left join ( "
                                + "select distinct uc.cbilldate from BK_USER_CHARGE uc left join BK_BILL_TYPE bt on uc.ibillid = bt.id where uc.cbilldate < ? and cbilldate <= date('now', 'localtime') and bt.istate != 2 " +
                                "and uc.cbilldate >= ? and uc.operatortype != 2 and uc.ibillid=? and uc.cuserid = ? and uc.cbooksid=? order by cbilldate desc limit ? ) d "
                                + "on uc.cbilldate = d.cbilldate "
                                + "where uc.operatortype != 2 and bt.istate != 2 and d.cbilldate is not null and uc.cuserid = ? and uc.cbooksid=? and ibillid=? order by uc.cbilldate desc, uc.cwritedate desc"
                        , new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING,
                                DataType.INTEGER, DataType.STRING, DataType.STRING, DataType.STRING}, date1, date2, ibillid, userId, booksId, String.valueOf(limit), userId, booksId, ibillid);
            }
            List<Object[]> dbresult = rs.getResults();
            rs.close();
            List<ChargeItemData> result = new ArrayList<>(dbresult.size());
            for (Object[] objs : dbresult) {
                // Columns map by position: 0 id, 1 money, 2 bill date parsed back with the same
                // yyyy-MM-dd format, 3 name, 4 icon, 7 thumbnail, 6 memo, 5 type, 8 color, 9 flag
                // compared with "1", 10 write date and 11 book id.
                ChargeItemData item = new ChargeItemData((String) objs[0], format.parse((String) objs[2])
                        , (Double) objs[1], (String) objs[3], (String) objs[4], (String) objs[7], (String) objs[6]
                        , (Integer) objs[5], (String) objs[8], "1".equals(objs[9]), (String) objs[10], (String) objs[11]);
                result.add(item);
            }
            subscriber.onNext(result);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.chargeHelper.error("getFormBillItemList failed", e);
            subscriber.onError(e);
        } catch (ParseException e) {
            owner.chargeHelper.error("解析日期错误！", e);
            subscriber.onError(e);
        } finally {
            // Runs after success and after either caught failure, so the logged duration also
            // covers failed loads.
            long end = System.currentTimeMillis();
            owner.chargeHelper.debug("getFormBillItemList cost time->" + (end - start));
        }
    }
}
