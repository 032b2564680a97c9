/*
 * Rx function that turns a charge into the Observable of its user's sync time from the owner's
 * syncManager; because it returns an Observable, it fits flatMap.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.UserCharge;

class UserVersionLoadFunc implements rx.functions.Func1 {
    ChargeStoreImpl owner;
    Context context;

    UserVersionLoadFunc(ChargeStoreImpl owner, Context context){
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return loadUserVersion((UserCharge) o);
    }

    public rx.Observable<Long> loadUserVersion(UserCharge charge) {
        return owner.syncManager.getSyncTime(context, charge.getUser().getUserId());
    }
}
