/*
 * Builds and inserts the two charges that make up a transfer: one on the source account with bill
 * type 4 and one on the destination with bill type 3. Both get fresh random ids and share the
 * amount, memo, user, date and a version one above the sync value. The summed count of inserted
 * rows is returned.
 */
package com.lormevio.accounting.query;

import com.j256.ormlite.dao.Dao;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

class TransferInsertTask implements Callable {
    final DBHelper dbHelper;
    final Long version;
    final TransferAction owner;

    TransferInsertTask(TransferAction owner, Long version, DBHelper dbHelper) {
        this.owner = owner;
        this.version = version;
        this.dbHelper = dbHelper;
    }

    @Override
    public Object call() throws Exception {
        return createTransferRecords();
    }

    public Integer createTransferRecords() throws Exception {

        int ret = 0;

        Date curDate = new Date();
        long newVersion = version + 1;
        //创建2笔流水，1 转出的 2 转入的

        UserCharge charge = new UserCharge();
        charge.setChargeId(UUID.randomUUID().toString());
        charge.setDate(curDate);
        charge.setUpdateTime(curDate);
        // The amount is stored unchanged on both rows, so direction is carried only by bill type
        // and account.
        charge.setMoney(owner.amount);
        charge.setBillType(new BillType("4"));
        charge.setFundAccount(owner.fromAccount);
        charge.setMemo(owner.memo);
        charge.setOperationType(0);
        charge.setUser(owner.user);
        charge.setVersion(newVersion);

        UserCharge charge2 = new UserCharge();
        charge2.setChargeId(UUID.randomUUID().toString());
        charge2.setDate(curDate);
        charge2.setUpdateTime(curDate);
        charge2.setMoney(owner.amount);
        charge2.setBillType(new BillType("3"));
        charge2.setFundAccount(owner.toAccount);
        charge2.setMemo(owner.memo);
        charge2.setOperationType(0);
        charge2.setUser(owner.user);
        charge2.setVersion(newVersion);

        Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
        // The destination row is inserted before the source row. Both run inside the caller's
        // transaction, so a failure in either rolls back both.
        ret += userChargeDao.create(charge2);
        ret += userChargeDao.create(charge);

        return ret;
    }
}
