/*
 * OnSubscribe that emits the net sum of one fund account's charges for that account's user, then
 * completes. Amounts whose bill type has itype 0 are added, all others are subtracted, and charges
 * with operation type 2 are left out.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;

class FundAccountBalanceLoader implements rx.Observable.OnSubscribe {
    ChargeStoreImpl owner;
    FundAccount fundAccount;
    Context context;

    FundAccountBalanceLoader(ChargeStoreImpl owner, Context context, FundAccount fundAccount){
        this.owner = owner;
        this.fundAccount = fundAccount;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        loadFundAccountBalance((rx.Subscriber<? super Double>) o);
    }

    public void loadFundAccountBalance(rx.Subscriber<? super Double> subscriber) {
        try {
            // The left join leaves itype null for a charge with no matching bill type, so that
            // amount is subtracted. Example: 100 with itype 0 and 30 with itype 1 give 70.
            com.j256.ormlite.dao.GenericRawResults result = DBHelper.getInstance(context)
                    .getUserChargeDao()
                    .queryRaw("select sum(case bt.itype when 0 then uc.imoney else -uc.imoney end) money " +
                                    "from BK_USER_CHARGE uc left join BK_BILL_TYPE bt " +
                                    "on bt.id = uc.ibillid"
                                    + " where uc.ifunsid=?"
                                    + " and uc.cuserid=?"
                                    + " and uc.operatortype != 2"
                            , new com.j256.ormlite.field.DataType[]{com.j256.ormlite.field.DataType.DOUBLE}
                            , fundAccount.getFundId(), fundAccount.getUser().getUserId());
            Object[] resBalance = (Object[]) result.getFirstResult();
            result.close();
            Object balance = resBalance[0];
            // SUM over no rows is null, which is emitted as 0.0.
            subscriber.onNext(balance == null ? 0 : (Double) balance);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // A failure is logged, then sent to onError.
            owner.logger.d("getFundAccountLeftMoney failed", e);
            subscriber.onError(e);
        }
    }
}
