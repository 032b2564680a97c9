/*
 * Marks the saver's fund account with the next version, with the current time as both add date and
 * update time, and with operation type 2. It then writes the account back by id and returns the
 * number of rows updated.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.DBHelper;

import java.util.Date;
import java.util.concurrent.Callable;

class FundAccountVersionUpdater implements Callable {

    final FundAccountMoneySaver saver;
    final Long version;
    final DBHelper helper;

    FundAccountVersionUpdater(FundAccountMoneySaver saver, Long version, DBHelper helper) {
        this.saver = saver;
        this.version = version;
        this.helper = helper;
    }

    @Override
    public Object call() throws Exception {
        return updateFundAccountVersion();
    }

    public Integer updateFundAccountVersion() throws Exception {
        Date updateTime = new Date();
        // The caller's object is changed before the write, so it keeps these values even if the
        // update fails; for example, version 7 becomes 8.
        saver.fundAccount.setVersion(version + 1);
        saver.fundAccount.setAddDate(updateTime);
        saver.fundAccount.setOperationType(2);
        saver.fundAccount.setUpdateTime(updateTime);
        return helper.getFundAccountDao().update(saver.fundAccount);
    }
}
