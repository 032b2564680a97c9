/*
 * Merges synced member charges into the local table. After renumbering local rows changed since
 * the last sync, it walks the incoming list in runs that share a charge id. The first charge of
 * each run decides, from the local rows for that id, whether the run replaces them, and later
 * charges in the run reuse that decision. It returns true when done, and exceptions propagate.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.MemberCharge;

import java.util.List;
import java.util.concurrent.Callable;

class MemberChargeMerger implements Callable {

    final MemberChargeRepository repository;
    final DBHelper helper;
    final long baseVersion;
    final long syncVersion;
    final List charges;

    MemberChargeMerger(MemberChargeRepository repository, DBHelper helper, long baseVersion, long syncVersion, List charges) {
        this.repository = repository;
        this.helper = helper;
        this.baseVersion = baseVersion;
        this.syncVersion = syncVersion;
        this.charges = charges;
    }

    @Override
    public Object call() throws Exception {
        return mergeMemberChargeRecords();
    }

    public Boolean mergeMemberChargeRecords() throws Exception {
        com.j256.ormlite.dao.Dao<MemberCharge, String> memberChargeDao = helper.getMemberChargeDao();
        com.j256.ormlite.stmt.UpdateBuilder<MemberCharge, String> updater = memberChargeDao.updateBuilder();
        // As in the other mergers, local rows with iversion above syncVersion move to baseVersion
        // + 1 before any incoming row is written.
        updater.updateColumnValue("iversion", baseVersion + 1);
        updater.where().gt("iversion", syncVersion);
        updater.update();

        long updateTime = -1;
        com.j256.ormlite.stmt.QueryBuilder<MemberCharge, String> tmpQueryBuilder = memberChargeDao.queryBuilder();
        com.j256.ormlite.stmt.DeleteBuilder<MemberCharge, String> memberChargeUpdater = memberChargeDao.deleteBuilder();
        // chargeId holds the charge id of the current run, and updateTime the local update time it
        // is compared with. Charges with the same id must be adjacent: a revisited id is looked up
        // again and can find rows inserted earlier in this loop.
        String chargeId = null;
        boolean needPut = false;
        String tmpChargeId;
        for (MemberCharge charge : (List<MemberCharge>) charges) {
            charge.restoreForeignId();
            tmpChargeId = charge.getUserCharge().getChargeId();
            // Example: local rows for A are dated 100, and the incoming charges are A@200 and
            // A@200. The first deletes all local A rows and is inserted; the second skips the
            // lookup and is inserted too. With local rows dated 300, neither is written.
            if (!tmpChargeId.equals(chargeId)) {
                tmpQueryBuilder.where().eq("ichargeid", tmpChargeId);
                MemberCharge tmpMemberCharge = tmpQueryBuilder.queryForFirst();
                // With no local row, needPut makes every charge in the run insert. updateTime
                // still holds a value from an earlier run, but needPut makes that value
                // irrelevant.
                if (tmpMemberCharge == null) {
                    needPut = true;
                    chargeId = tmpChargeId;
                } else {
                    chargeId = tmpMemberCharge.getUserCharge().getChargeId();
                    updateTime = tmpMemberCharge.getUpdateTime().getTime();
                    if (charge.getUpdateTime().getTime() > updateTime) {
                        memberChargeUpdater.where().eq("ichargeid", tmpChargeId);
                        memberChargeUpdater.delete();
                    }
                    needPut = false;
                }
            }
            if (needPut || (tmpChargeId.equals(chargeId) && charge.getUpdateTime().getTime() > updateTime)) {
                memberChargeDao.create(charge);
            }
        }

        repository.logger.info("mergeMemberCharge check OperationType of add success");

        return true;
    }
}
