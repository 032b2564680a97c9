/*
 * Merges incoming user bill rows into the local table inside a caller's transaction. It first
 * moves every row whose iversion exceeds targetVersion to version plus one. Unknown bills are then
 * inserted, and local ones are overwritten only when the incoming row is a deletion or has a
 * higher version. Local deletions are never overwritten.
 */
package com.lormevio.accounting.query;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserBill;

import java.util.List;
import java.util.concurrent.Callable;

class MergeUserBillTask implements Callable {
    final long targetVersion;
    final long version;
    final List bills;
    final DBHelper dbHelper;
    final BillServiceImpl owner;

    MergeUserBillTask(BillServiceImpl owner, DBHelper dbHelper,
                      long version, long targetVersion,
                      List bills) {
        this.owner = owner;
        this.dbHelper = dbHelper;
        this.version = version;
        this.targetVersion = targetVersion;
        this.bills = bills;
    }

    @Override
    public Object call() throws Exception {
        return mergeUserBills();
    }

    public Boolean mergeUserBills() throws Exception {
        Dao<UserBill, String> dao = dbHelper.getUserBillDao();
        UpdateBuilder<UserBill, String> updater = dao.updateBuilder();
        // With version 10 and targetVersion 15, every row at 16 or above gets 11; the filter is
        // not limited to one user.
        updater.updateColumnValue("iversion", version + 1);
        updater.where().gt("iversion", targetVersion);
        updater.update();
        UserBill localBill;
        for (UserBill syncBill : (List<UserBill>) bills) {
            syncBill.restoreForeignId();
            QueryBuilder<UserBill, String> qBuilder = dao.queryBuilder();
            // Local rows are matched on the user id and bill type id pair rather than by primary
            // key.
            qBuilder.where().eq("cuserid", syncBill.getUser().getUserId())
                    .and().eq("cbillid", syncBill.getBillType().getId());
            localBill = qBuilder.queryForFirst();
            if (localBill == null) {
                dao.create(syncBill);
            } else {
                if (localBill.getOperationType() == 2) {
                    //本地已经删除
                    continue;
                }
                if (syncBill.getOperationType() == 2) {
                    //同步的已经删除，本地需要同步
                    dao.update(syncBill);
                } else if (localBill.getVersion() < syncBill.getVersion()) {
                    dao.update(syncBill);
                }
            }
        }
        return true;
    }
}
