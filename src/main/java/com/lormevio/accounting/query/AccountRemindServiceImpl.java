package com.lormevio.accounting.query;

import android.content.Context;

import c.bi;

import com.lormevio.accounting.dao.AccountRemindDao;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * Each method wraps the application context, not the caller's, so a queued query cannot hold on to
 * an activity.
 */
public class AccountRemindServiceImpl implements AccountRemindDao {
    @Override
    public bi<List<AccountRemind>> getByUser(Context context, User user) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new AccountRemindQuery(this, appCxt, user));
    }

    @Override
    public bi<List<AccountRemind>> getAll(Context context) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new RemindLoader(this, appCxt));
    }

    @Override
    public bi<Integer> insert(Context context, AccountRemind accountRemind) {
        Context appCxt = context.getApplicationContext();
        // insert reports an Integer row count through the stream, not the saved reminder.
        return bi.a(new RemindCountQuery(this, appCxt, accountRemind));
    }
}
