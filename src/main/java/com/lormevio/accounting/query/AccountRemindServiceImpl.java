/*
 * Implements AccountRemindDao by wrapping each operation in a lazily run Observable whose
 * OnSubscribe object does the work. Each method first takes the application context, so the
 * Observable keeps that context rather than the caller's.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.dao.AccountRemindDao;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;

import java.util.List;

public class AccountRemindServiceImpl implements AccountRemindDao {
    @Override
    public Observable<List<AccountRemind>> getByUser(Context context, User user) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new AccountRemindQuery(this, appCxt, user));
    }

    @Override
    public Observable<List<AccountRemind>> getAccountRemind(Context context, User user) {
        // An alias that delegates to getByUser and so runs the same query.
        return getByUser(context, user);
    }

    @Override
    public Observable<List<AccountRemind>> queryAccountRemind(Context context) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new RemindLoader(this, appCxt));
    }

    @Override
    public Observable<Integer> insert(Context context, AccountRemind accountRemind) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new RemindCountQuery(this, appCxt, accountRemind));
    }
}
