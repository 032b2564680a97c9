/*
 * Merges incoming charges into the local charge table as the body of a transaction opened by
 * restoreUserCharges. Local rows with iversion above targetVersion are first restamped to version
 * plus one. Each incoming charge is then inserted when its id is unknown, skipped when the local
 * copy is deleted, and otherwise written when it is a deletion or carries a higher version.
 */
package com.lormevio.accounting.query;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;

import java.util.List;
import java.util.concurrent.Callable;

class MergeUserChargeTask implements Callable {
    final long targetVersion;
    final long version;
    final List charges;
    final DBHelper dbHelper;
    final ChargeStoreImpl owner;

    MergeUserChargeTask(ChargeStoreImpl owner, DBHelper dbHelper,
                        long version, long targetVersion,
                        List charges) {
        this.owner = owner;
        this.dbHelper = dbHelper;
        this.version = version;
        this.targetVersion = targetVersion;
        this.charges = charges;
    }

    @Override
    public Object call() throws Exception {
        return mergeUserChargeRecords();
    }

    public Boolean mergeUserChargeRecords() throws Exception {
        Dao<UserCharge,String> dao = dbHelper.getUserChargeDao();
        long newVersion = version + 1;
        UpdateBuilder<UserCharge, String> updater = dao.updateBuilder();
        updater.updateColumnValue("iversion", newVersion);
        // The restamp covers the whole table, with no user filter.
        updater.where().gt("iversion", targetVersion);
        updater.update();
        UserCharge localCharge;
        for (UserCharge syncCharge : (List<UserCharge>)charges) {
            syncCharge.restoreForeignId();
            localCharge = dao.queryForId(syncCharge.getChargeId());
            if (localCharge == null) {
                dao.create(syncCharge);
            } else {
                if (localCharge.getOperationType() == 2) {
                    //本地已经删除
                    continue;
                }
                if (syncCharge.getOperationType() == 2) {
                    //同步的已经删除，本地需要同步
                    dao.update(syncCharge);
                    // The incoming row has operation type 2, so syncChargeImage removes the image
                    // row for this charge.
                    owner.syncChargeImage(dbHelper, localCharge, syncCharge);
                } else if (localCharge.getVersion() < syncCharge.getVersion()){
                    dao.update(syncCharge);
                }
            }
        }
        owner.logger.log("mergeUserCharge check OperationType of add success");
        return true;
    }
}
