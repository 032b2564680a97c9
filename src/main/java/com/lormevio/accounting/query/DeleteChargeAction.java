/*
 * Soft-deletes one charge as an Rx map step. The sync version is raised by one, the charge is
 * marked with operation type 2 and that version, and saveChargeMembers marks its member rows the
 * same way. It runs under the UserCharge class lock and returns the changed-row count.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class DeleteChargeAction implements Func1 {
    final UserCharge charge;
    final Context context;
    final ChargeStoreImpl owner;

    DeleteChargeAction(ChargeStoreImpl owner, Context context, UserCharge charge) {
        this.owner = owner;
        this.context = context;
        this.charge = charge;
    }

    @Override
    public Object call(Object o) {
        return deleteChargeRecord((Long) o);
    }

    public Integer deleteChargeRecord(Long newVersion) {
        synchronized (UserCharge.class) {
            DBHelper helper = DBHelper.getInstance(context);

            try {
                newVersion += 1;
                Date writeDate = new Date();
                Dao<UserCharge, String> userChargeDao = helper.getUserChargeDao();
                charge.setOperationType(2);
                charge.setVersion(newVersion);
                charge.setUpdateTime(writeDate);
                int ret = userChargeDao.update(charge);
                //删除流水时，顺便删除流水绑定的人员信息
                ret += owner.saveChargeMembers(context, newVersion, writeDate, charge);
                return ret;
            } catch (SQLException e) {
                //流水删除失败
                owner.logger.d("deleteChargeRecord failed->" + charge, e);
                // Rethrowing turns a database failure into an error on the Observable instead of a
                // zero count.
                throw new RuntimeException(e);
            }
        }
    }
}
