/*
 * Stores a user's lock password in two places. First it writes the fund password under the user's
 * id through AppUtils.saveString, at the moment the function runs. Then it returns the DAO's
 * updateUser Observable, which the chain still has to subscribe to.
 */
package com.lormevio.accounting.ledger;

import rx.Observable;
import rx.functions.Func1;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.util.AppUtils;

class LockPwdSaveFunc implements Func1<User, Observable<Void>> {

    final LockPwdActivity activity;

    LockPwdSaveFunc(LockPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Void> call(User user) {
        return savePassword(user);
    }

    public Observable<Void> savePassword(User user) {
        AppUtils.saveString(activity.getApplicationContext(), user.getUserId(), user.getFundPwd());
        return DaoProvider.getInstance().getUserAccountDao().updateUser(activity.getApplicationContext(), user);
    }
}
