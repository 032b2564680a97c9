/*
 * Loads every charge of one user with bill id 3 or 4 and operatortype other than 2, together with
 * its fund account's icon, colour and name, newest write time first. The results are emitted as
 * one list of FundInfoData. call forwards the subscriber to loadFundCharges; success ends with
 * onNext then onCompleted, and any exception goes to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.lormevio.accounting.data.FundInfoData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.util.ArrayList;
import java.util.List;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class FundChargeLoader implements OnSubscribe {
    final User user; // 用户信息
    final Context context;

    FundChargeLoader(ChargeStatisticsImpl outer, Context context, User user) {
        owner = outer;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadFundCharges((Subscriber<? super List<FundInfoData>>) o);
    }

    final ChargeStatisticsImpl owner;

    public void loadFundCharges(Subscriber<? super List<FundInfoData>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            // 查询账单类型为 3 或 4 的记账及其资金账户信息
            String mql = "select uc.ichargeid, uc.imoney, uc.cbilldate, uc.cmemo, uc.cwritedate, fi.cicoin, fi.ccolor, fi.cacctname from bk_user_charge uc,bk_fund_info fi where  uc.ifunsid = fi.cfundid and (ibillid = '3' or ibillid = '4') and uc.cuserid = ? and uc.operatortype != '2' order by uc.cwritedate desc, uc.ibillid desc";
            // Rows with equal cwritedate are ordered by ibillid descending, so a 4 comes before a
            // 3 written at the same moment. Only charges whose ifunsid matches a fund row appear.
            GenericRawResults results = helper.getUserChargeDao().queryRaw(mql, new DataType[]{
                    DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING
            }, user.getUserId());
            List<Object[]> resultss = results.getResults(); // 获取查询结果
            results.close();
            List<FundInfoData> billTypes = new ArrayList<>(resultss.size());
            // An empty result still produces an empty list, which is emitted and followed by
            // onCompleted.
            for (Object[] rs : resultss) {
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
