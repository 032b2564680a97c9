/*
 * For each bill date and auto config that has several non-deleted charges, keeps the charge
 * written last and marks the others deleted. It works as a mapping step that takes the current
 * version and returns an Observable with the number of rows changed.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

class DuplicateChargeRemover implements Func1 {
    final AutoConfigService service;
    final Context context;
    final User user;

    DuplicateChargeRemover(AutoConfigService service, Context context, User user){
        this.service = service;
        this.context = context;
        this.user = user;
    }

    @Override
    public Object call(Object o) {
        return removeDaySameConfigCharges((Long) o);
    }

    public Observable<Integer> removeDaySameConfigCharges(Long version){
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            com.j256.ormlite.dao.Dao<UserCharge, String> userChargeDao = dbi.getUserChargeDao();
            // The inner self-join pairs distinct non-deleted charges of the user that share a bill
            // date and a non-empty config id, and it takes the latest cwritedate per date and
            // config. The outer join then picks the charge written at that time. For example,
            // three charges on one date for one config, written at 09:00, 10:00 and 11:00, yield
            // only the 11:00 charge.
            String sql = "SELECT uc.ichargeid,"
                    + " uc.cbilldate, uc.iconfigid FROM bk_user_charge uc LEFT JOIN ("
                    + " SELECT uc.cbilldate, max(uc.cwritedate) cwritedate, uc.iconfigid"
                    + " FROM bk_user_charge uc, bk_user_charge uc2"
                    + " WHERE uc.cbilldate = uc2.cbilldate AND uc.iconfigid = uc2.iconfigid" +
                    " AND uc.ichargeid != uc2.ichargeid AND uc.iconfigid IS NOT NULL" +
                    " AND uc.iconfigid != '' AND uc.operatortype != 2 AND uc2.operatortype != 2" +
                    " AND uc.cuserid = ? GROUP BY uc.cbilldate, uc.iconfigid"
                    + " ) maxuc ON uc.cbilldate = maxuc.cbilldate AND uc.cwritedate = maxuc.cwritedate AND uc.iconfigid = maxuc.iconfigid"
                    + " WHERE maxuc.cbilldate IS NOT NULL;";
            int removeCount = 0;
            List<String[]> results = userChargeDao.queryRaw(sql, user.getUserId()).getResults();
            if (results.size() > 0) {
                //把多余的记录更新为已删除状态
                String updateSql = "UPDATE bk_user_charge SET operatortype = 2, cwritedate = ?, iversion = ?"
                        + " where cbilldate = ? and iconfigid = ? and ichargeid != ? and operatortype != 2";
                // The update binds the write date as a string in this millisecond pattern and uses
                // the input version plus one.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
                String nextVersion = String.valueOf(version + 1);
                for (String[] result : results) {
                    // The result columns are 0 charge id, 1 bill date and 2 config id. In the
                    // example, the 09:00 and 10:00 rows are updated and removeCount grows by 2.
                    removeCount += userChargeDao.updateRaw(updateSql, now, nextVersion, result[1], result[2], result[0]);
                }
            }
            return Observable.just(removeCount);
        } catch (SQLException e) {
            service.logger.d("removeDaySameConfigCharges failed!", e);
            // A failure gives a count of 0 instead of an error.
            return Observable.just(0);
        }
    }
}
