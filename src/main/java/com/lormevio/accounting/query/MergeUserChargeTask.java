package com.lormevio.accounting.query;

import com.a.a.b.l;
import com.a.a.g.s;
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

    /**
     * Rows at targetVersion are first moved to version + 1. Incoming charges are then matched by
     * charge id. Local deletions always win. Incoming deletions overwrite the local row and clear
     * its image. Other updates apply only when the incoming version is strictly higher.
     */
    public Boolean mergeUserChargeRecords() throws Exception {
        l<UserCharge,String> dao = dbHelper.getUserChargeDao();
        long newVersion = version + 1;
        s<UserCharge, String> updater = dao.d();
        updater.a("iversion", newVersion);
        updater.p().c("iversion", targetVersion);
        updater.b();
        UserCharge localCharge;
        for (UserCharge syncCharge : (List<UserCharge>)charges) {
            // Runs before the save, which reads the foreign ids.
            syncCharge.restoreForeignId();
            localCharge = dao.a(syncCharge.getChargeId());
            if (localCharge == null) {
                dao.e(syncCharge);
            } else {
                if (localCharge.getOperationType() == 2) {
                    //本地已经删除
                    continue;
                }
                if (syncCharge.getOperationType() == 2) {
                    //同步的已经删除，本地需要同步
                    dao.h(syncCharge);
                    // The old local row is passed so the image rules remove the stored image.
                    owner.syncChargeImage(dbHelper, localCharge, syncCharge);
                } else if (localCharge.getVersion() < syncCharge.getVersion()){
                    dao.h(syncCharge);
                }
            }
        }
        owner.logger.log("mergeUserCharge check OperationType of add success");
        return true;
    }
}
