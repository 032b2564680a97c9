/*
 * Transaction body for FundAccountBalanceSaveFunc. If the owner's balance differs from
 * newLeftMoney, it records one charge for the difference. It then saves the fund account. Both use
 * version ver+1 and the same timestamp, and the result is the number of rows changed.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.UserCharge;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

class FundAccountAdjustCallable implements Callable {
    FundAccountBalanceSaveFunc owner;
    DBHelper dbHelper;
    Double newLeftMoney;
    Long ver;

    FundAccountAdjustCallable(FundAccountBalanceSaveFunc owner, DBHelper dbHelper, Double newLeftMoney, Long ver){
        this.owner = owner;
        this.dbHelper = dbHelper;
        this.newLeftMoney = newLeftMoney;
        this.ver = ver;
    }

    @Override
    public Object call() throws Exception {
        return adjustFundAccount();
    }

    public Integer adjustFundAccount() throws Exception {
        int rv = 0;
        Date updateTime = new Date();
        com.j256.ormlite.dao.Dao<FundAccount, String> fundInfoDao = dbHelper.getFundAccountDao();
        // newLeftMoney is unboxed here, so this compares numbers; equal values add no charge.
        // Example: balance 150 and newLeftMoney 100 give subtraction 50 with bill type "1";
        // balance 80 and newLeftMoney 100 give -20, bill type "2" and money 20.
        if (newLeftMoney != owner.balance) {
            //同步调整
            double subtraction = owner.balance - newLeftMoney;
            BillType billType = new BillType(subtraction > 0 ? "1"
                    : "2");
            UserCharge charge = new UserCharge();
            charge.setChargeId(UUID.randomUUID().toString());
            charge.setBillType(billType);
            charge.setOperationType(1);
            charge.setVersion(ver + 1L);
            charge.setUser(owner.fundAccount.getUser());
            charge.setDate(updateTime);
            charge.setFundAccount(owner.fundAccount);
            charge.setMoney(Math.abs(subtraction));
            charge.setUpdateTime(updateTime);
            rv += dbHelper.getUserChargeDao().create(charge);
        }
        owner.fundAccount.setVersion(ver + 1L);
        // The add date is reset to now as well, and the operation type to 0.
        owner.fundAccount.setAddDate(updateTime);
        owner.fundAccount.setOperationType(0);
        owner.fundAccount.setUpdateTime(updateTime);
        // An order of -1 is replaced by 1000 before saving.
        if (owner.fundAccount.getOrder() == -1) {
            owner.fundAccount.setOrder(1000);
        }
        // createOrUpdate inserts or updates by id; its changed-line count is added to the charge
        // count.
        rv += fundInfoDao.createOrUpdate(owner.fundAccount).getNumLinesChanged();
        return rv;
    }
}
