/*
 * Serves member charge data for sync. getSyncData returns a deferred query for charges changed
 * after a version, restoreMemberCharges merges incoming charges in one transaction, and
 * dropUserData removes a user's charges with raw SQL.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.dao.MemberChargeDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class MemberChargeRepository implements MemberChargeDao {

    /**
     * Package-visible so SyncMemberChargeQuery and MemberChargeMerger can log through it.
     */
    Logger logger = new Logger();
    UserDataDao syncManager;

    public MemberChargeRepository(UserDataDao syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public rx.Observable<List<MemberCharge>> getSyncData(Context context, User user, long lastSyncTime) {
        // The application context keeps the deferred query from holding on to a shorter-lived
        // caller context.
        Context appCtx = context.getApplicationContext();
        return rx.Observable.create(new SyncMemberChargeQuery(this, appCtx, user, lastSyncTime));
    }

    @Override
    public boolean restoreMemberCharges(Context context, List<MemberCharge> charges, long syncVersion, long baseVersion) {
        // An empty or null batch counts as success, so no lock or transaction is taken.
        if (charges == null || charges.size() == 0) {
            return true;
        }
        Context appCtx = context.getApplicationContext();
        // The class lock serializes merges within the process. An SQLException is logged and
        // reported as false, and the transaction's writes are rolled back.
        synchronized (MemberCharge.class) {
            boolean result = false;
            DBHelper helper = DBHelper.getInstance(appCtx);
            try {
                result = (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new MemberChargeMerger(this, helper, baseVersion, syncVersion, charges));
            } catch (SQLException e) {
                logger.d("mergeMemberCharge failed", e);
            }
            return result;
        }
    }

    @Override
    public int dropUserData(Context context, User user) throws SQLException {
        DBHelper helper = DBHelper.getInstance(context);
        // Charges are matched through their member's owner, so the charges of every member in
        // bk_member with this user id are deleted. The return value is the row count from
        // executeRaw.
        return helper.getMemberChargeDao().executeRaw("delete from bk_member_charge where cmemberid in (select cmemberid from bk_member where cuserid = ?);", user.getUserId());
    }
}
