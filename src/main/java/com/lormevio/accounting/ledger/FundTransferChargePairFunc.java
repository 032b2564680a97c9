/*
 * Applies the same memo, amount and update time to two charges and returns them as a two-element
 * list in argument order, first charge then second.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserCharge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class FundTransferChargePairFunc implements rx.functions.Func2<UserCharge, UserCharge, List<UserCharge>> {
    final FundTransferActivity activity;
    final String memo;
    final double money;
    final Calendar updateTime;

    FundTransferChargePairFunc(FundTransferActivity activity, String memo, double money, Calendar updateTime) {
        this.activity = activity;
        this.memo = memo;
        this.money = money;
        this.updateTime = updateTime;
    }

    @Override
    public List<UserCharge> call(UserCharge charge1, UserCharge charge2) {
        // Sized for exactly the two charges added below.
        List<UserCharge> chargeList = new ArrayList<>(2);
        charge1.setMemo(this.memo);
        charge1.setMoney(this.money);
        // Each getTime call reads the Calendar held since construction, so any change made to it
        // before call runs is what gets stored on both charges.
        charge1.setUpdateTime(this.updateTime.getTime());
        chargeList.add(charge1);

        charge2.setMemo(this.memo);
        charge2.setMoney(this.money);
        charge2.setUpdateTime(this.updateTime.getTime());
        chargeList.add(charge2);
        return chargeList;
    }

}
