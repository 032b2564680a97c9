package com.lormevio.accounting.query;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Merges incoming fund accounts in one transaction. Rows matching syncVersion are first moved to
 * baseVersion + 1, then each incoming row is inserted or updated.
 */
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
        com.a.a.b.l<FundAccount, String> accountDao = helper.getFundAccountDao();
        com.a.a.g.s<FundAccount, String> updater = accountDao.d();
        // For example, with a baseVersion of 10, every row selected by syncVersion is set to
        // iversion 11 before the incoming rows are applied.
        updater.a("iversion", baseVersion + 1);
        updater.p().c("iversion", syncVersion);
        updater.b();

        for (FundAccount account : (List<FundAccount>) accounts) {
            // Foreign ids are restored first so the row written by e() or h() carries its links.
            account.restoreForeignId();
            FundAccount fundAccount = accountDao.a(account.getFundId());
            if (fundAccount == null) {
                // An id with no local row is inserted as it stands.
                accountDao.e(account);
            } else if (fundAccount.getOperationType() == 2) {
                // No operation.
            } else if (account.getOperationType() == 2) {
                accountDao.h(account);
            } else if (fundAccount.getVersion() < account.getVersion()) {
                // A local row of type 2 is never overwritten. An incoming type 2 always wins
                // otherwise, and any other incoming row wins only when its version is higher.
                accountDao.h(account);
            }
        }

        manager.logger.info("mergeFundAccount check OperationType of add success");

        return true;
    }
}
