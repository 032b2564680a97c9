/*
 * Merges two integer results with one charge. The charge is stamped with the captured memo, amount
 * and the Calendar's time at call, then passed to deleteCharge.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserCharge;

import java.util.Calendar;

class FundTransferUpdateChargeFunc implements rx.functions.Func3<Integer, Integer, UserCharge, Integer> {
    final FundTransferActivity activity;
    final String memo;
    final double money;
    final Calendar updateTime;

    FundTransferUpdateChargeFunc(FundTransferActivity activity, String memo, double money, Calendar updateTime) {
        this.activity = activity;
        this.memo = memo;
        this.money = money;
        this.updateTime = updateTime;
    }

    @Override
    public Integer call(Integer i0, Integer i1, UserCharge userCharge) {
        userCharge.setMemo(this.memo);
        userCharge.setMoney(this.money);
        userCharge.setUpdateTime(this.updateTime.getTime());
        activity.deleteCharge(userCharge);
        // Returns the sum of the two counts, so 1 and 1 give 2; the charge has no effect on the
        // returned value.
        return i0 + i1;
    }

}
