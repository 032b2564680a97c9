/*
 * Callable that swaps the stored member rows of one charge for the charge's current member list.
 * It stamps each new row with the given version and time, and returns the count of deleted plus
 * created rows.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;

import java.util.Date;
import java.util.concurrent.Callable;

class MemberChargeDeleteCallable implements Callable {
    ChargeStoreImpl owner;
    com.j256.ormlite.dao.Dao memberChargeDao;
    UserCharge charge;
    long version;
    Date updateTime;

    MemberChargeDeleteCallable(ChargeStoreImpl owner, com.j256.ormlite.dao.Dao memberChargeDao, UserCharge charge, long version, Date updateTime){
        this.owner = owner;
        this.memberChargeDao = memberChargeDao;
        this.charge = charge;
        this.version = version;
        this.updateTime = updateTime;
    }

    @Override
    public Object call() throws Exception {
        return deleteMemberCharges();
    }

    public Integer deleteMemberCharges() throws Exception {
        // drop the stored member rows of the charge, then write the charge's current members again
        com.j256.ormlite.stmt.DeleteBuilder builder = memberChargeDao.deleteBuilder();
        builder.where().eq("ichargeid", charge.getChargeId());
        // Example: two stored rows and three current members give a result of 5; the created count
        // is taken from the list size.
        int rv = builder.delete();
        for (MemberCharge memberCharge : charge.getMemberCharges()) {
            memberCharge.setVersion(version);
            memberCharge.setUpdateTime(updateTime);
            // Every rewritten member gets operation type 1, whatever it held before.
            memberCharge.setOperationType(1);
            memberChargeDao.create(memberCharge);
        }
        return rv + charge.getMemberCharges().size();
    }
}
