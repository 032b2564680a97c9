package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;

class ChargeUpdateFunc implements rx.functions.Func1 {
    ChargeStoreImpl owner;
    Context context;
    UserCharge charge;

    ChargeUpdateFunc(ChargeStoreImpl owner, Context context, UserCharge charge){
        this.owner = owner;
        this.context = context;
        this.charge = charge;
    }

    @Override
    public Object call(Object o) {
        return updateChargeRecord((Long) o);
    }

    /**
     * Writes the caller's charge with version+1 and the update time the caller stamped on it (a
     * transfer's two rows share one), then rewrites its member rows. The count returned is charge
     * rows plus member rows.
     */
    public Integer updateChargeRecord(Long ver) {
        synchronized (UserCharge.class) {
            DBHelper dbHelper = DBHelper.getInstance(context);

            try {
                ver++;
                Date updateTime = charge.getUpdateTime();
                com.j256.ormlite.dao.Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                charge.setVersion(ver);
                charge.setUpdateTime(updateTime);
                int rv = dao.update(charge);
                rv += owner.saveChargeMembers(context, ver, updateTime, charge);
                return rv;
            } catch (SQLException e) {
                // The log text names delete although this path updates.
                owner.logger.d("deleteChargeRecord failed->" + charge, e);
                throw new RuntimeException(e);
            }
        }
    }
}
