/*
 * Pass-through step in the login Rx chain. It runs GenerateDefaultUserData.checkUpdateV3 for the
 * user in accountData as a synchronous side effect, then returns the incoming Boolean unchanged.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Func1;
import com.lormevio.accounting.data.LoginResultObject;
import com.lormevio.accounting.db.GenerateDefaultUserData;

class LoginCheckUpdateFunc implements Func1<Boolean, Boolean> {

    final LoginActivity activity;
    final LoginResultObject.LoginResult accountData;

    LoginCheckUpdateFunc(LoginActivity activity, LoginResultObject.LoginResult accountData) {
        this.activity = activity;
        this.accountData = accountData;
    }

    @Override
    public Boolean call(Boolean aBoolean) {
        return checkUpdate(aBoolean);
    }

    public Boolean checkUpdate(Boolean aBoolean) {
        GenerateDefaultUserData.checkUpdateV3(JZApp.getAppContext(), accountData.getUser());
        return aBoolean;
    }
}
