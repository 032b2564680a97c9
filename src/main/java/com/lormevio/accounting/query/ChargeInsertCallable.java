/*
 * Builds one new charge from the values held by a ChargeInsertFunc and creates it;
 * ChargeInsertFunc runs this inside a transaction and casts the Integer result.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;

import java.util.UUID;
import java.util.concurrent.Callable;

class ChargeInsertCallable implements Callable {
    ChargeInsertFunc owner;
    Long ver;
    DBHelper dbHelper;

    ChargeInsertCallable(ChargeInsertFunc owner, Long ver, DBHelper dbHelper){
        this.owner = owner;
        this.ver = ver;
        this.dbHelper = dbHelper;
    }

    @Override
    public Object call() throws Exception {
        return insertCharge();
    }

    public Integer insertCharge() throws Exception {
        // The stored version is one above the given one: 5 becomes 6.
        ver++;

        UserCharge charge = new UserCharge();
        charge.setChargeId(UUID.randomUUID().toString());
        charge.setDate(owner.date);
        // Update time equals the charge date rather than the current time.
        charge.setUpdateTime(owner.date);
        charge.setMoney(owner.money);
        // Only "3" is kept; any other string becomes "4", and billType must be non-null for equals
        // to run.
        if (owner.billType.equals("3")) {
            charge.setBillType(new BillType("3"));
        } else {
            charge.setBillType(new BillType("4"));
        }
        charge.setFundAccount(owner.fundAccount);
        charge.setMemo(owner.memo);
        charge.setOperationType(0);
        charge.setUser(owner.user);
        charge.setVersion(ver);
        return dbHelper.getUserChargeDao().create(charge);
    }
}
