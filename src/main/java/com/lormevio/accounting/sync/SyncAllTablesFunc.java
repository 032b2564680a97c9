/*
 * Writes a downloaded SyncJsonObject into local tables through the DAOs and reports whether every
 * table was restored. Users are saved first, then seven table groups are restored with the stored
 * timestamp and the object's sync version. Charges and member charges follow only if fund accounts
 * succeeded. The result is true only when all restores succeed, and in that case countRecords is
 * also called with 0 as its last argument.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.User;

class SyncAllTablesFunc implements rx.functions.Func1<SyncJsonObject, Boolean> {

    final SyncService syncService;
    final long timestamp;
    final User user;

    SyncAllTablesFunc(SyncService syncService, long timestamp, User user) {
        this.syncService = syncService;
        this.timestamp = timestamp;
        this.user = user;
    }

    @Override
    public Boolean call(SyncJsonObject syncJsonObject) {
        return syncAllTables(syncJsonObject);
    }

    public Boolean syncAllTables(SyncJsonObject syncJsonObject) {

        DaoProvider daoProvider = DaoProvider.getInstance();

        //同步用户基本信息
        daoProvider.getUserAccountDao().saveUsers(syncService.getApplicationContext(),
                syncJsonObject.getUserList());

        // Users are saved above without checking a result, so their outcome never affects the
        // return value. Every restore below gets this same syncVersion.
        final long syncVersion = syncJsonObject.getSyncVersion();

        boolean billTypeRl = daoProvider.getUserBillDao().restoreBillTypes(
            syncService.getApplicationContext(), syncJsonObject.getBillTypeList(),
            timestamp, syncVersion);

        boolean userBillRl = daoProvider.getUserBillDao().restoreUserBills(
                syncService.getApplicationContext(), syncJsonObject.getUserBillList(),
                timestamp, syncVersion);

        boolean booksTypeRl = daoProvider.getBooksTypeDao().restoreBooksTypes(
            syncService.getApplicationContext(), syncJsonObject.getBooksTypeList(),
            timestamp, syncVersion);

        boolean fundAccountRl = daoProvider.getFundAccountDao().restoreFundAccounts(
                syncService.getApplicationContext(), syncJsonObject.getFundAccountList(),
                timestamp, syncVersion);

        boolean autoConfigRl = daoProvider.getAutoConfigDao().restoreAutoConfigs(
                syncService.getApplicationContext(), syncJsonObject.getAutoConfigList(),
                timestamp, syncVersion);

        boolean budgetRl = daoProvider.getBudgetDao().restoreBudgets(
            syncService.getApplicationContext(), syncJsonObject.getBudgetList(),
            timestamp, syncVersion);

        boolean memberRl = daoProvider.getMemberDao().restoreMembers(
            syncService.getApplicationContext(), syncJsonObject.getMemberList(),
            timestamp, syncVersion);

        // Each restore above is its own statement, so all seven run even if an earlier one
        // returned false; this line only combines their results.
        boolean isContinueSync = billTypeRl & userBillRl & fundAccountRl & booksTypeRl;
        isContinueSync &= autoConfigRl & budgetRl & memberRl;

        boolean rlOk = false;
        // 流水和流水成员只在资金账户恢复成功后才恢复
        if (fundAccountRl) {
            boolean chargeRl = daoProvider.getBudgetSpendDao().restoreUserCharges(
                    syncService.getApplicationContext(), syncJsonObject.getUserChargeList(),
                    timestamp, syncVersion);
            boolean flowMemberRl = daoProvider.getMemberChargeDao().restoreMemberCharges(
                syncService.getApplicationContext(), syncJsonObject.getMemberChargeList(),
                timestamp, syncVersion);
            // Example: if only budgets failed, charges and member charges are still restored
            // because fund accounts succeeded, but isContinueSync stays false, so countRecords is
            // skipped and false is returned.
            isContinueSync &= chargeRl & flowMemberRl;
            if (isContinueSync) {
                daoProvider.getUserDataDao().countRecords(syncService.getApplicationContext(),
                        user, syncVersion, 0);
                rlOk = true;
            }
        }
        // This is false when fund accounts failed, and in that case charges are never touched.
        return rlOk;
    }
}
