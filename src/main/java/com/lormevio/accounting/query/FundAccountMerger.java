/*
 * Merges fund accounts received from a sync into the local table. It first renumbers local rows
 * changed after the last sync, then decides for each incoming account whether to insert it,
 * overwrite the local row or keep the local row. It returns true once the loop finishes, and any
 * exception propagates out of call().
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.util.List;
import java.util.concurrent.Callable;

class FundAccountMerger implements Callable {

    final FundAccountService manager;
    final DBHelper helper;
    final long baseVersion;
    final long syncVersion;
    final List accounts;

    FundAccountMerger(FundAccountService manager, DBHelper helper, long baseVersion, long syncVersion, List accounts) {
        this.manager = manager;
        this.helper = helper;
        this.baseVersion = baseVersion;
        this.syncVersion = syncVersion;
        this.accounts = accounts;
    }

    @Override
    public Object call() throws Exception {
        return mergeFundAccounts();
    }

    public Boolean mergeFundAccounts() throws Exception {
        com.j256.ormlite.dao.Dao<FundAccount, String> accountDao = helper.getFundAccountDao();
        com.j256.ormlite.stmt.UpdateBuilder<FundAccount, String> updater = accountDao.updateBuilder();
        // Every local row with iversion above syncVersion is moved to baseVersion + 1; with
        // syncVersion 10 and baseVersion 15, rows at 11 and 12 both become 16. This runs before
        // the loop, so incoming rows keep their own versions.
        updater.updateColumnValue("iversion", baseVersion + 1);
        updater.where().gt("iversion", syncVersion);
        updater.update();

        for (FundAccount account : (List<FundAccount>) accounts) {
            account.restoreForeignId();
            FundAccount fundAccount = accountDao.queryForId(account.getFundId());
            // Operation type 2 wins on either side: a local 2 is never overwritten, and an
            // incoming 2 always overwrites. Otherwise only a strictly higher incoming version
            // replaces the row, so local 5 against incoming 5 keeps the local copy.
            if (fundAccount == null) {
                accountDao.create(account);
            } else if (fundAccount.getOperationType() == 2) {
                // No operation.
            } else if (account.getOperationType() == 2) {
                accountDao.update(account);
            } else if (fundAccount.getVersion() < account.getVersion()) {
                accountDao.update(account);
            }
        }

        manager.logger.info("mergeFundAccount check OperationType of add success");

        return true;
    }
}
