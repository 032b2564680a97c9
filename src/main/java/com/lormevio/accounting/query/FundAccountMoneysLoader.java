/*
 * OnSubscribe that emits one list, then completes. The list has one SortableItemData per fund
 * account of the user whose operation type is not '2', carrying the account's net balance. The
 * balance uses the same rule as FundAccountBalanceLoader: itype 0 is added and all else
 * subtracted, over charges not at operation type 2. An SQLException is logged and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FundAccountMoneysLoader implements rx.Observable.OnSubscribe {
    ChargeStoreImpl owner;
    Context context;
    User user;

    FundAccountMoneysLoader(ChargeStoreImpl owner, Context context, User user){
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadFundAccountMoneys((rx.Subscriber<? super List<SortableItemData>>) o);
    }

    public void loadFundAccountMoneys(rx.Subscriber<? super List<SortableItemData>> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            String userId = user.getUserId();
            // The inner query sums per fund id. The outer left join keeps accounts with no
            // charges, and ifnull turns their missing sum into 0. The later Collections.sort
            // decides the final order; because that sort is stable, ties keep this SQL order by
            // cparent and cwritedate.
            String sql = "select ifnull(s.leftmoney, 0) leftmoney, fi.cfundid, fi.cacctname , fi.cmemo, fi.cicoin, fi.ccolor, fi.iorder " +
                    "from BK_FUND_INFO fi " +
                    "left join " +
                    "( select sum(case bt.itype when 0 then uc.imoney else -uc.imoney end) leftmoney, fi.cfundid" +
                        " from BK_USER_CHARGE uc left join BK_BILL_TYPE bt on bt.id = uc.ibillid" +
                        " left join BK_FUND_INFO fi on fi.cfundid = uc.ifunsid" +
                        " where uc.cuserid=? and fi.operatortype !='2' and uc.operatortype != 2" +
                        " group by fi.cfundid"
                    + " ) s on fi.cfundid = s.cfundid"
                    + " where fi.cuserid=? and fi.operatortype !='2' order by fi.cparent asc, fi.cwritedate desc";
            com.j256.ormlite.dao.GenericRawResults result = dbHelper
                    .getUserChargeDao()
                    .queryRaw(sql, new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING}, userId, userId);
            List<Object[]> qResult = result.getResults();
            result.close();
            List<SortableItemData> retResult = new ArrayList<>(qResult.size());
            for (Object[] objects : qResult) {
                // Columns 1 to 5 are cfundid, cacctname, cmemo, cicoin and ccolor, and column 0 is
                // the balance. iorder is parsed as an integer, with null or empty giving 0; for
                // example "3" gives 3.
                retResult.add(new SortableItemData((String) objects[1], (String) objects[2], (String) objects[3], (String) objects[4], (String) objects[5], (Double) objects[0], Integer.valueOf(TextUtils.isEmpty((String) objects[6]) ? "0" : (String) objects[6])));
                Collections.sort(retResult);
            }
            subscriber.onNext(retResult);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.d("getUserFundAccountMoneys failed!", e);
            subscriber.onError(e);
        }

    }
}
