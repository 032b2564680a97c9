/*
 * Finds one user's charges with bill id 3 or 4 whose write time falls in the same second as a
 * given time, joined to the fund account each charge references. The results are emitted as one
 * list of FundInfoData. call forwards the subscriber to loadFundChargesByWriteTime, which runs the
 * raw query, maps each row and then completes; any exception is passed to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.FundInfoData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class FundChargeByWriteTimeLoader implements OnSubscribe {
    final User user; // 用户信息
    final Date writeDate; // 记账写入时间
    final Context context;
    final ChargeStatisticsImpl owner;

    FundChargeByWriteTimeLoader(ChargeStatisticsImpl outer, Context context,
                                       User user,
                                       Date writeDate) {
        owner = outer;
        this.context = context;
        this.user = user;
        this.writeDate = writeDate;
    }

    @Override
    public void call(Object o) {
        loadFundChargesByWriteTime((Subscriber<? super List<FundInfoData>>) o);
    }

    public void loadFundChargesByWriteTime(Subscriber<? super List<FundInfoData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            // The pattern yields a 23-character text with milliseconds, but both sides of the
            // query keep only the first 19 characters. A write time of 12:30:45.120 therefore
            // matches stored values from 12:30:45.000 to 12:30:45.999.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            // 查询写入时间精确到秒相同、账单类型为 3 或 4 的记账及其资金账户信息
            String mql = "select uc.ichargeid, uc.imoney, uc.cbilldate, uc.cmemo, uc.cwritedate, fi.cicoin, fi.ccolor, fi.cacctname from bk_user_charge uc,bk_fund_info fi where  uc.ifunsid = fi.cfundid and (ibillid = '3' or ibillid = '4') and uc.cuserid = ? and uc.operatortype != '2' and substr(uc.cwritedate, 1, 19) = substr(?, 1, 19) ";
            // The comma join keeps only charges whose ifunsid has a matching bk_fund_info row.
            // With no ORDER BY, rows come in whatever order SQLite returns.
            GenericRawResults results = helper.getUserChargeDao().queryRaw(mql, new DataType[]{
                    DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING
            }, user.getUserId(), dateFormat.format(writeDate));
            List<Object[]> resultss = results.getResults(); // 获取查询结果
            results.close();
            List<FundInfoData> billTypes = new ArrayList<>(resultss.size());
            for (Object[] rs : resultss) {
                // Columns map by position onto the FundInfoData constructor, so reordering the
                // select list means reordering these arguments too.
                FundInfoData fundInfoData = new FundInfoData((String) rs[0], (Double) rs[1], (String) rs[2], (String) rs[3], (String) rs[4], (String) rs[5], (String) rs[6], (String) rs[7]);
                billTypes.add(fundInfoData);
            }
            subscriber.onNext(billTypes); // 发送记账列表
            subscriber.onCompleted(); // 完成订阅
        } catch (Exception e) {
            subscriber.onError(e); // 发送错误信息
        }
    }

}
