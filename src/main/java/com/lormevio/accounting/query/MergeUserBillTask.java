package com.lormevio.accounting.query;

import com.a.a.b.l;
import com.a.a.g.k;
import com.a.a.g.s;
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

    /**
     * Bumps rows at targetVersion to version + 1, then applies incoming rows. A row deleted
     * locally (operation type 2) is never overwritten. An incoming deletion always wins. Otherwise
     * the incoming row replaces the local one only when its version is strictly greater.
     */
    public Boolean mergeUserBills() throws Exception {
        l<UserBill, String> dao = dbHelper.getUserBillDao();
        s<UserBill, String> updater = dao.d();
        updater.a("iversion", version + 1);
        // Only rows whose iversion equals targetVersion are bumped. Example: version 5,
        // targetVersion 5 moves them to 6.
        updater.p().c("iversion", targetVersion);
        updater.b();
        UserBill localBill;
        for (UserBill syncBill : (List<UserBill>) bills) {
            // Runs before the lookup below, which reads user and bill type from the incoming row.
            syncBill.restoreForeignId();
            k<UserBill, String> qBuilder = dao.c();
            // Matches on the (user, bill type) pair, not on a single id.
            qBuilder.p().a("cuserid", syncBill.getUser().getUserId())
                    .a().a("cbillid", syncBill.getBillType().getId());
            localBill = qBuilder.j();
            if (localBill == null) {
                dao.e(syncBill);
            } else {
                if (localBill.getOperationType() == 2) {
                    //本地已经删除
                    continue;
                }
                if (syncBill.getOperationType() == 2) {
                    //同步的已经删除，本地需要同步
                    dao.h(syncBill);
                } else if (localBill.getVersion() < syncBill.getVersion()) {
                    dao.h(syncBill);
                }
            }
        }
        return true;
    }
}
