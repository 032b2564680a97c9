/*
 * Serves fund accounts through RxJava Observables. Queries are wrapped with Observable.create
 * around helper classes that run on subscription. Writes first fetch the user's sync time from the
 * UserDataDao and map it through a helper that makes the change. Restoring synced accounts runs a
 * merger inside one database transaction under a lock on FundAccount.class, while deleting a
 * user's data runs directly and throws on failure. The asynchronous methods pass only the
 * application context to their helpers.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.dao.FundAccountDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class FundAccountService implements FundAccountDao {
    Logger logger = new Logger();
    /**
     * Provides getSyncTime for the write paths below.
     */
    private UserDataDao budgetService;

    public FundAccountService(UserDataDao budgetService) {
        this.budgetService = budgetService;
    }

    @Override
    public rx.Observable<FundAccount> getFirst(Context context) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new GetDefaultFundAccount(this, context1));
    }

    @Override
    public rx.Observable<List<FundAccount>> getFundAccountTypes(Context context) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new ParentFundAccountQuery(this, context1));
    }

    @Override
    public rx.Observable<List<FundAccount>> getFundAccounts(Context context, User user) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new UserFundAccountQuery(this, context1, user));
    }

    @Override
    public rx.Observable<List<FundAccount>> getFundAccountByUser(Context context, User user) {
        // Same observable as getFundAccounts.
        return getFundAccounts(context, user);
    }

    @Override
    public rx.Observable<Integer> deleteFundAccount(Context context, FundAccount fundAccount) {
        final Context context1 = context.getApplicationContext();
        // The account's user id selects the sync time, which FundAccountMoneySaver then receives
        // as the value to map.
        return budgetService.getSyncTime(context1, fundAccount.getUser().getUserId())
                .map(new FundAccountMoneySaver(this, context1, fundAccount));
    }

    @Override
    public rx.Observable<Integer> insert(Context context, FundAccount fundAccount) {
        return deleteFundAccount(context, fundAccount);
    }

    @Override
    public rx.Observable<FundAccount> getFundAccount(Context context, User user, String fundId) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new FundAccountByIdQuery(this, context1, fundId, user));
    }

    @Override
    public rx.Observable<FundAccount> findFundAccount(Context context, User user, String fundId) {
        // Same observable as getFundAccount.
        return getFundAccount(context, user, fundId);
    }

    @Override
    public rx.Observable<List<FundAccount>> getSyncData(Context context, User user, long time) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new SyncFundAccountQuery(this, context1, user, time));
    }

    @Override
    public boolean restoreFundAccounts(final Context context, final List<FundAccount> accountList, final long currentTime, final long lastTime) {
        // A null or empty list counts as success without touching the database.
        if (accountList == null || accountList.size() == 0) {
            return true;
        } else {
            Context appCtx = context.getApplicationContext();
            boolean result = false;
            // The lock keeps two restores in this process from merging at once, and the
            // transaction makes each merge all or nothing.
            synchronized (FundAccount.class) {
                DBHelper helper = DBHelper.getInstance(appCtx);
                try {
                    // The Boolean from the merger becomes the result; if the transaction throws
                    // SQLException, the error is logged and false is returned.
                    result = ((Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new FundAccountMerger(this, helper, lastTime, currentTime, accountList))).booleanValue();
                } catch (SQLException e) {
                    logger.d("mergeFundAccount failed", e);
                }
            }
            return result;
        }
    }

    @Override
    public int dropUserData(Context context, User user) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        com.j256.ormlite.stmt.DeleteBuilder<FundAccount, String> queryBuilder = dbHelper.getFundAccountDao().deleteBuilder();
        com.j256.ormlite.stmt.Where<FundAccount, String> where = queryBuilder.where();
        where.eq("cuserid", user.getUserId());
        return queryBuilder.delete();
    }

    @Override
    public rx.Observable<Boolean> checkAccount(final Context context, FundAccount fundAccount) {
        final Context context1 = context.getApplicationContext();
        return rx.Observable.create(new FundAccountNameChecker(this, context1, fundAccount));
    }
    @Override
    public rx.Observable<Integer> updateFundAccountsOrder(final Context context, List<FundAccount> accountList) {
        final Context context1 = context.getApplicationContext();
        // A null or empty list emits 0 at once and skips the sync time lookup.
        if (accountList == null || accountList.size() == 0) {
            return rx.Observable.just(Integer.valueOf(0));
        } else {
            // The first account's user is taken as owner of the whole list, so every account in
            // the list must belong to that user.
            User user = accountList.get(0).getUser();
            return budgetService.getSyncTime(context1, user.getUserId())
                    .map(new FundAccountOrderUpdater(this, context1, accountList));
        }
    }

    @Override
    public rx.Observable<FundAccount> findByName(Context context, User user, String fundAccountName) {
        Context appCtx = context.getApplicationContext();
        return rx.Observable.create(new GetFundAccountByName(this, appCtx, fundAccountName, user));
    }
}
