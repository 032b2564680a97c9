/*
 * Writes new display orders for a batch of fund accounts. For each account in the
 * FundAccountOrderUpdater's list, it loads the stored row, copies over only the order value, and
 * stamps a shared time, operation type 1 and the next version.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

class FundAccountOrderApplier implements Callable {

    final FundAccountOrderUpdater updater;
    final DBHelper helper;
    final Long version;

    FundAccountOrderApplier(FundAccountOrderUpdater updater, DBHelper helper, Long version) {
        this.updater = updater;
        this.helper = helper;
        this.version = version;
    }

    @Override
    public Object call() throws Exception {
        return applyFundAccountOrder();
    }


    public Integer applyFundAccountOrder() throws Exception {
        // One timestamp is taken for the whole batch, so every row in a reorder gets the same
        // update time.
        Date updateTime = new Date();
        com.j256.ormlite.dao.Dao<FundAccount, String> fundAccountDao = helper.getFundAccountDao();
        for (FundAccount account : (List<FundAccount>) updater.accounts) {
            FundAccount fundAccount = fundAccountDao.queryForId(account.getFundId());
            // Ids with no stored row are skipped without notice.
            if (fundAccount != null) {
                fundAccount.setUpdateTime(updateTime);
                fundAccount.setOperationType(1);
                fundAccount.setVersion(version + 1);
                fundAccount.setOrder(account.getOrder());
                fundAccountDao.update(fundAccount);
            }
        }
        // Returns the size of the input list, not the number of rows written: 3 accounts with one
        // missing still yields 3.
        return updater.accounts.size();
    }
}
