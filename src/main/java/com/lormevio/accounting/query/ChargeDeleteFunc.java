/*
 * Rx function that takes a loaded charge and the user's current version. Under the UserCharge
 * class lock, it sets the charge's operation type to 2, writes it with the next version and a
 * fresh time, then rewrites its member rows through the owner's saveChargeMembers.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;

class ChargeDeleteFunc implements rx.functions.Func2<UserCharge, Long, Integer> {
    ChargeStoreImpl owner;
    Context context;
    String chargeId;

    ChargeDeleteFunc(ChargeStoreImpl owner, Context context, String chargeId){
        this.owner = owner;
        this.context = context;
        this.chargeId = chargeId;
    }

    @Override
    public Integer call(UserCharge charge ,Long ver) {
        synchronized (UserCharge.class) {
            DBHelper dbHelper = DBHelper.getInstance(context);
            try {
                com.j256.ormlite.dao.Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                int rv = 0;
                // A null charge, or one already at type 2, writes nothing and returns 0. Example:
                // ver 7 gives the charge and its members version 8, and the result is charge rows
                // plus member rows.
                if (charge != null && charge.getOperationType() != 2) {
                    ver++;
                    Date updateTime = new Date();
                    charge.setOperationType(2);
                    charge.setVersion(ver);
                    charge.setUpdateTime(updateTime);
                    rv = dao.update(charge);
                    rv += owner.saveChargeMembers(context, ver, updateTime, charge);
                }
                return rv;
            } catch (SQLException e) {
                owner.logger.d("deleteChargeRecord failed->" + chargeId, e);
                throw new RuntimeException(e);
            }
        }
    }
}
