/*
 * Computes the current balance of each of a user's fund accounts from its charges and emits the
 * accounts as SortableItemData, ordered by their natural ordering. It runs one raw query that
 * combines account rows with per-account sums, maps each row by column position and sorts the
 * list. Any SQLException is logged through the owner's chargeHelper and then sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class FundAccountMoneyLoader implements Observable.OnSubscribe {


    final Context context;
    final User user;
    final ChargeStatisticsImpl owner;

    FundAccountMoneyLoader(ChargeStatisticsImpl owner, Context context, User user) {
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadFundAccountMoneys((Subscriber<? super List<SortableItemData>>) o);
    }

    public void loadFundAccountMoneys(Subscriber<? super List<SortableItemData>> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            GenericRawResults<Object[]> rs;
            // There are seven column types in select order: the balance as Double, then six
            // strings, including iorder, which is parsed to an int below.
            DataType[] dataTypes = new DataType[]{DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING
                    , DataType.STRING, DataType.STRING, DataType.STRING};
            String userId = user.getUserId();
            // The subquery adds charges whose bill type has itype 0 and subtracts all others,
            // counting only live charges dated up to today. For example, income of 100 and
            // expenses of 30 and 20 give a balance of 50. The outer left join keeps accounts with
            // no charges, and ifnull turns their balance into 0.
            rs = dbHelper.getUserChargeDao().queryRaw("select ifnull(s.leftmoney, 0) leftmoney, fi.cfundid, fi.cacctname "
                            + ", fi.cmemo, fi.cicoin, fi.ccolor, fi.iorder "
                            + "from BK_FUND_INFO fi "
                            + "left join ( "
                            + "select sum(case bt.itype when 0 then uc.imoney else -uc.imoney end) leftmoney, fi.cfundid "
                            + "from BK_USER_CHARGE uc "
                            + "left join BK_BILL_TYPE bt on bt.id = uc.ibillid "
                            + "left join BK_FUND_INFO fi on fi.cfundid = uc.ifunsid "
                            + "where uc.cuserid=? and fi.operatortype !=2 and uc.operatortype != 2 and uc.cbilldate <= date('now', 'localtime') "
                            + "group by fi.cfundid ) s on fi.cfundid = s.cfundid "
                            + "where fi.cuserid=? and fi.operatortype !='2' order by fi.iorder asc, fi.cadddate asc, fi.cwritedate desc"
                    , dataTypes, userId, userId);
            List<Object[]> resultList = rs.getResults();
            rs.close();
            List<SortableItemData> ret = new ArrayList<>(resultList.size());
            for (Object[] objs : resultList) {
                SortableItemData d = new SortableItemData((String) objs[1], (String) objs[2], (String) objs[3]
                        , (String) objs[4], (String) objs[5], (Double) objs[0]
                        , Integer.valueOf(TextUtils.isEmpty((String) objs[6]) ? "0" : (String) objs[6]));
                ret.add(d);
            }
            // The list is re-sorted with SortableItemData's natural ordering after the SQL
            // ordering.
            Collections.sort(ret);
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.chargeHelper.error("getUserFundAccountMoneys failed!", e);
            subscriber.onError(e);
        }
    }
}
