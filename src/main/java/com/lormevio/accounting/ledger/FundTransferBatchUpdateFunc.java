/*
 * Combines two integer results with one charge. The charge receives the captured memo, amount and
 * time and is handed to deleteCharge, and the two integers are returned summed.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserCharge;

import java.util.Calendar;

class FundTransferBatchUpdateFunc implements rx.functions.Func3<Integer, Integer, UserCharge, Integer> {
    final FundTransferActivity activity;
    final String memo;
    final double money;
    final Calendar updateTime;

    FundTransferBatchUpdateFunc(FundTransferActivity activity, String memo, double money, Calendar updateTime) {
        this.activity = activity;
        this.memo = memo;
        this.money = money;
        this.updateTime = updateTime;
    }

    @Override
    public Integer call(Integer i0, Integer i1, UserCharge charge) {

        charge.setMemo(this.memo);
        charge.setMoney(this.money);
        // The time is read from the shared Calendar when call runs, not when this object is built.
        charge.setUpdateTime(this.updateTime.getTime());
        activity.deleteCharge(charge);
        // For example, 1 and 1 give 2, the value FundTransferDeleteSuccessAction logs as a
        // success.
        return i0 + i1;
    }

}
